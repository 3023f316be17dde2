package support.outline;

/** A string join the build had outlined; callers ignore the result. */
public final class Outline {

    private Outline() {
    }

    public static String apply(String first, String second, String third) {
        return first + second + third;
    }
}
