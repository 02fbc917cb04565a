package external.config.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the remote config service: no server is asked, the app's default config is
 * returned.
 */
public class ConfigProvider {

    private static final ConfigProvider instance = new ConfigProvider();

    private final Map<String, String> defaults = new HashMap<>();

    public static ConfigProvider getInstance() {
        return instance;
    }

    public Map<String, String> getConfig() {
        return new HashMap<>(defaults);
    }
}
