package drive.task;

import java.util.concurrent.Callable;

/**
 * Passes the text to DriveHelper.checkTextFound, then returns the same text unchanged.
 */
public final class TextTask implements Callable<String> {
    private final String text;

    public TextTask(final String text) {
        this.text = text;
    }

    @Override
    public final String call() throws Exception {
        DriveHelper.checkTextFound(text);
        return text;
    }
}
