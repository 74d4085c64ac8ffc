/* Stand-in for the patched Smack 3 (org.jivesoftware.smack) this app was built on, served by no registry: only the members this app calls, speaking plain XMPP over TCP. */
package org.jivesoftware.smack.provider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide registry of IQ providers and extension providers, keyed by element name and
 * namespace (one provider per key; a later registration replaces an earlier one). A provider is
 * either an IQProvider / PacketExtensionProvider instance or a Class (an IQ / PacketExtension
 * bean whose setters are filled from the child elements' text).
 */
public class ProviderManager {
    private static ProviderManager instance;
    private final Map<String, Object> iqProviders = new ConcurrentHashMap<String, Object>();
    private final Map<String, Object> extensionProviders = new ConcurrentHashMap<String, Object>();

    public static synchronized ProviderManager getInstance() {
        if (instance == null) instance = new ProviderManager();
        return instance;
    }

    private static String key(String elementName, String namespace) {
        return "<" + elementName + "/><" + namespace + "/>";
    }

    private static void check(Object provider, Class<?> iface, Class<?> bean) {
        if (provider == null) throw new IllegalArgumentException("Provider must not be null");
        if (!iface.isInstance(provider) && !(provider instanceof Class && bean.isAssignableFrom((Class<?>) provider))) {
            throw new IllegalArgumentException("Provider must be a " + iface.getSimpleName() + " or a " + bean.getSimpleName() + " class");
        }
    }

    public void addIQProvider(String elementName, String namespace, Object provider) {
        check(provider, IQProvider.class, org.jivesoftware.smack.packet.IQ.class);
        iqProviders.put(key(elementName, namespace), provider);
    }

    public Object getIQProvider(String elementName, String namespace) {
        return iqProviders.get(key(elementName, namespace));
    }

    public void addExtensionProvider(String elementName, String namespace, Object provider) {
        check(provider, PacketExtensionProvider.class, org.jivesoftware.smack.packet.PacketExtension.class);
        extensionProviders.put(key(elementName, namespace), provider);
    }

    public Object getExtensionProvider(String elementName, String namespace) {
        return extensionProviders.get(key(elementName, namespace));
    }
}
