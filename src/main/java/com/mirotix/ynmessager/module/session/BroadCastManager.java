package com.mirotix.ynmessager.module.session;

/**
 * The broadcasts' own attachment rows and download tasks, kept apart from the notices' ones.
 */
public class BroadCastManager extends PlatFilesManager {

    private static final BroadCastManager INSTANCE = new BroadCastManager();

    public static BroadCastManager getImpl() {
        return INSTANCE;
    }
}
