/*
 * Runs an external print command as a child process and turns its failures into KikiException. The
 * constructor fixes the command and logs it. execute either starts the process and returns at once
 * with its output discarded, or starts it, drains stdout and stderr on two InputStreamThread
 * readers, waits for it to exit, and then checks the exit code, the error text and the reader
 * exceptions in that order.
 */
package com.belnonex.jp.kiki.print;

import com.belnonex.jp.kiki.KikiApplication;
import com.belnonex.jp.kiki.exception.KikiException;
import com.belnonex.jp.kiki.util.AppLog;
import com.belnonex.jp.kiki.util.CommonUtil;
import com.belnonex.jp.kiki.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * PrintProcesser
 */
public class PrintProcesser {
    /**
     * Logger for the command line and for stderr output.
     */
    private static final AppLog APP_LOG = LogUtil.getInstance().AppLog;

    /**
     * {@link ProcessBuilder} instance.
     */
    private final ProcessBuilder mProcessBuilder;

    /**
     * Constructor.
     *
     * @param comannd print-command
     */
    public PrintProcesser(final String... comannd) {
        // Each argument becomes one command token and no shell parses them, so a space inside one
        // argument stays part of that token.
        this.mProcessBuilder = new ProcessBuilder(comannd);
        // The logged text is the command tokens joined with commas.
        APP_LOG.info(KikiApplication.Message.formatMessage(LOG_INFO_EXEC_COMMAND,
                CommonUtil.implode(",", new ArrayList<>(mProcessBuilder.command()))));
    }

    /**
     * PRINT COMMAND EXECUTE.(WAIT FOR)
     *
     * @throws KikiException a problem has occurred
     */
    public void execute() throws KikiException {
        execute(true);
    }

    /**
     * PRINT COMMAND EXECUTE.
     *
     * @param waitFlag true:wait for / false:don't wait for
     * @throws KikiException a problem has occurred
     */
    public void execute(final boolean waitFlag) throws KikiException {
        try {
            // The redirects are set on the shared builder, so they stay in force for later execute
            // calls on this instance. The started process is not kept, so its exit code is never
            // checked.
            if (!waitFlag) {
                // do not wait. The output is discarded, so the child cannot stall on a full pipe.
                mProcessBuilder.redirectOutput(ProcessBuilder.Redirect.DISCARD)
                        .redirectError(ProcessBuilder.Redirect.DISCARD).start();
                return;
            }
            final Process process = mProcessBuilder.start();

            // Both streams are drained at the same time so the child cannot block on a full pipe
            // while waitFor is pending.
            final InputStreamThread sysOutThread = new InputStreamThread(process.getInputStream());
            final InputStreamThread sysErrThread = new InputStreamThread(process.getErrorStream());

            sysOutThread.start();
            sysErrThread.start();

            process.waitFor();
            // Joining after waitFor ensures each reader has consumed all output before its text or
            // exceptions are read.
            sysOutThread.join();
            sysErrThread.join();

            // A non-zero exit code throws first, so stderr text and reader failures are not
            // examined in that case.
            if (process.exitValue() != 0) {
                throw new KikiException(KikiApplication.Message.formatMessage(
                        "Log_FailCommonPrintNoAdobeReader", process.exitValue()));
            }

            // Text on stderr when the exit code is 0 is only logged, and the call still returns
            // normally.
            if (sysErrThread.getSystemOutString().length() > 0) {
                // Error is present.
                APP_LOG.error(KikiApplication.Message.getMessage("Log_FailRunPrint"), null, null);
            }

            // Rethrows the first read failure from stdout, then the first from stderr.
            sysOutThread.getException();
            sysErrThread.getException();
        } catch ( IOException | InterruptedException e ) {
            // A failure to start the process, or an interruption while waiting or joining, is
            // wrapped in a KikiException.
            throw new KikiException(KikiApplication.Message.formatMessage("Log_FailPrint"), e);
        }
    }

    private static final String LOG_INFO_EXEC_COMMAND = "Log_Info_ExecCommand";

    /**
     * InputStreamThread,
     */
    private static class InputStreamThread extends Thread {

        /**
         * {@link InputStream} instance.
         */
        private InputStream mInputStream;

        /**
         * {@link StringBuilder} instance.
         */
        private StringBuilder mStringBuilder = new StringBuilder();

        /**
         * {@link KikiException} instances.
         */
        private List<KikiException> mExceptions = new ArrayList<>();

        /**
         * Constructor.
         *
         * @param is {@link InputStream} instance.
         */
        InputStreamThread(InputStream is) {
            mInputStream = is;
        }

        @Override
        public void run() {
            // Each line is stored with a trailing newline, so any output at all makes the
            // collected text non-empty.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(mInputStream))) {
                String line;
                line = reader.readLine();
                while (line != null) {
                    mStringBuilder.append(line).append('\n');
                    line = reader.readLine();
                }
            } catch (IOException e) {
                // The read failure is recorded rather than thrown, because an exception leaving
                // run would not reach the caller; getException rethrows it after join.
                mExceptions.add(new KikiException(
                        KikiApplication.Message.formatMessage("Log_FailPrint"), e));
            }
        }

        /**
         * Returns the system-out-string.
         *
         * @return the system-out-string
         */
        String getSystemOutString() {
            return mStringBuilder.toString();
        }

        /**
         * if any exception exists, throw and exception.
         *
         * @throws KikiException a KikiException
         */
        void getException() throws KikiException {
            if (mExceptions.size() > 0) {
                throw mExceptions.get(0);
            }
        }
    }
}
