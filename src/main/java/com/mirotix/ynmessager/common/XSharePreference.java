/*
 * Wraps one SharedPreferences file opened in private mode, with a single editor created once and
 * shared by every write method. The typed put methods only stage changes on that editor, and
 * nothing is stored until apply or putObject commits. Because the editor is shared, putObject also
 * writes any changes already staged. putObject stores a value as Base64 text of its Java
 * serialization. getObject reverses this and returns null on a missing key, an empty string or a
 * read failure.
 */
package com.mirotix.ynmessager.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class XSharePreference {
    /**
     * Reused across calls, so staged edits from any put method accumulate here until the next
     * commit.
     */
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mSharedPreferences;

    public XSharePreference(Context context, String fileName) {
        mSharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }


    public void putObject(String key, Object obj) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            // obj must be serializable through its whole object graph. Otherwise writeObject
            // throws NotSerializableException, an IOException, and nothing is stored.
            oos.writeObject(obj);
            String objectStr = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            mEditor.putString(key, objectStr);
            // commit writes synchronously and includes all edits previously staged by the other
            // put methods.
            mEditor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The cast is unchecked, so a wrong T fails with ClassCastException at the caller's assignment
     * rather than here.
     */
    public <T> T getObject(String key) {
        String savedProduct = mSharedPreferences.getString(key, null);
        // Covers both an absent key and an empty stored string.
        if (TextUtils.isEmpty(savedProduct)) {
            return null;
        }
        byte[] productBytes = Base64.decode(savedProduct, Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(productBytes);
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(bais);
            return (T) ois.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                bais.close();
                if (ois != null) {
                    ois.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * Only staged; call apply to persist it.
     */
    public void putString(String key, String value) {
        mEditor.putString(key, value);
    }

    /**
     * Returns null when absent. Reads see only committed data, not values staged but not yet
     * applied.
     */
    public String getString(String key) {
        return mSharedPreferences.getString(key, null);
    }
    public String getString(String key, String def) {
        return mSharedPreferences.getString(key,def);
    }

    public void putInt(String key, int value) {
        mEditor.putInt(key, value);
    }

    public int getInt(String key, int defaultValue) {
        return mSharedPreferences.getInt(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        mEditor.putBoolean(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mSharedPreferences.getBoolean(key, defaultValue);
    }

    public void putFloat(String key, float value) {
        mEditor.putFloat(key, value);
    }

    public float getFloat(String key, float defaultValue) {
        return mSharedPreferences.getFloat(key, defaultValue);
    }

    public void putLong(String key, long value) {
        mEditor.putLong(key, value);
    }

    public long getLong(String key, long defaultValue) {
        return mSharedPreferences.getLong(key, defaultValue);
    }

    /**
     * Persists every staged change synchronously through commit, and the boolean result is
     * dropped.
     */
    public void apply() {
        mEditor.commit();
    }
}
