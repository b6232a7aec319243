package garberex.dragonnest;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
