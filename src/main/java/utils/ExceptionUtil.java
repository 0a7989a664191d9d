package utils;

/** Readable descriptions of exceptions for logs. */
public final class ExceptionUtil {

    private ExceptionUtil() {
    }

    /** The exception's class and message, followed by those of its causes. */
    public static String getErrorMessage(Throwable throwable) {
        StringBuilder builder = new StringBuilder();
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            if (builder.length() > 0) {
                builder.append(" <- ");
            }
            builder.append(t.getClass().getSimpleName()).append(": ").append(t.getMessage());
            if (t.getCause() == t) {
                break;
            }
        }
        return builder.toString();
    }
}
