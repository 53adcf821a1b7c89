package shareconfig;

/**
 * Where a shared file goes (also named n9.ShareTarget): a package name to send it straight to one
 * app, or null (the default) to let the user choose.
 */
public class ShareTarget {
    public String packageName;

    public ShareTarget() {
    }
}
