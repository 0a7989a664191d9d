// Stand-in for the maker's app-wall SDK (appwall.PropertiesFile): the gift server settings of a .properties file.
package appwall;

import java.util.Properties;

public class PropertiesFile {
    private final Properties properties;

    public PropertiesFile(Properties properties) {
        this.properties = properties;
    }

    public String getBaseUrl() {
        return properties.getProperty("BASE_URL");
    }

    public String getSecondBaseUrl() {
        return properties.getProperty("SECOND_BASE_URL");
    }

    public String getThirdBaseUrl() {
        return properties.getProperty("THIRD_BASE_URL");
    }

    public String getListFileName() {
        return properties.getProperty("LIST_FILE_NAME");
    }

    public String getCampaignSource() {
        return properties.getProperty("CAMPAIGN_SOURCE");
    }

    public String getCampaignMedium() {
        return properties.getProperty("CAMPAIGN_MEDIUM");
    }
}
