package ads;

/**
 * One promoted app of the exit page, as kept in ads.json.
 */
public class AdItem {
    public String appName;
    public String localUrl;
    public String appLink;
    public String iconUrl;
    public String packageName;
    public int version;
}
