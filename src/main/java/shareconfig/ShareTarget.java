package shareconfig;

/** Where a shared file goes (also named n9.ShareTarget): the app the user picks in the chooser. */
public class ShareTarget {

    public ShareTarget() {
    }
}
