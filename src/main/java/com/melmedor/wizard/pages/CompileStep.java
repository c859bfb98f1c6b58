package com.melmedor.wizard.pages;

import com.melmedor.BuildContext;
import com.melmedor.UiUtils;
import com.melmedor.wizard.CompileThread;
import com.melmedor.wizard.WizardFrame;
import com.melmedor.wizard.WizardStep;

import java.awt.GridBagConstraints;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Wizard step that compiles the executable in a CompileThread, with the build's progress and log
 * lines. Cancel stops a running build; the wizard moves on to the finished step when it ends.
 */
public class CompileStep extends WizardStep implements BuildContext {
    private static final String className = CompileStep.class.getName();
    private static final String pageId = "melmedor.wizard.compile";

    private JLabel statusLabel;
    private JProgressBar progressBar;
    private JTextArea logArea;
    private CompileThread compileThread;

    public CompileStep(WizardFrame wizard) {
        super(wizard, className);
        initialize();
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    protected String getTitle() {
        return "Compiling executable";
    }

    public void startCompilation() {
        statusLabel.setText("Compiling");
        progressBar.setValue(0);
        logArea.setText("");
        // Back stays disabled while the build runs; a successful cancel or showError enables it
        // again.
        backButton.setEnabled(false);
        // A new thread is made for every run; the reference to any earlier one is replaced.
        compileThread = new CompileThread(this);
        compileThread.start();
    }

    @Override
    protected void onCancel() {
        // Only a running build stops; one that has ended has moved the wizard on or failed.
        if (compileThread != null && compileThread.isAlive() && compileThread.cancel()) {
            // Cleared so that a second Cancel falls through to super.onCancel. The same happens
            // when cancel() returns false.
            compileThread = null;
            statusLabel.setText("The compilation has been cancelled.");
            backButton.setEnabled(true);
        } else {
            super.onCancel();
        }
    }

    /**
     * May be called from any thread; the UI changes are queued to the event dispatch thread. The
     * fraction maps to 0..100, so 0.375 shows as 38. A null message moves only the bar.
     */
    public void setProgress(final String message, final float fraction) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (message != null) {
                    statusLabel.setText(message);
                    logArea.append(message + "\n");
                }
                progressBar.setValue(Math.round(fraction * 100));
            }
        });
    }

    /**
     * Queued to the event dispatch thread like setProgress, so log lines keep the order in which
     * they were sent.
     */
    public void log(final String message, boolean verbose) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                logArea.append(message + "\n");
            }
        });
    }

    /**
     * Called from the compile thread, which waits until the message is closed.
     */
    public void showError(final String message) {
        try {
            // Must not run on the event dispatch thread, where invokeAndWait throws an Error.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    logArea.append(message + "\n");
                    // The wizard stays here after a failed build, so the user may go back and mend it.
                    backButton.setEnabled(true);
                    UiUtils.showMessage(getOwnerFrame(), message, JOptionPane.ERROR_MESSAGE);
                }
            });
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the compile thread can still see that it was
            // interrupted.
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // The wizard moves on by itself when the build ends.
        nextButton.setEnabled(false);
        // Finish is not available on this page either.
        finishButton.setEnabled(false);
        statusLabel = new JLabel(" ");
        progressBar = new JProgressBar(0, 100);
        logArea = new JTextArea();
        logArea.setEditable(false);
    }

    @Override
    protected void addContent(GridBagConstraints gbc) {
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        add(statusLabel, gbc);
        gbc.gridy++;
        add(progressBar, gbc);
        gbc.gridy++;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weighty = 1;
        add(new JScrollPane(logArea), gbc);
        gbc.gridy++;
    }

    @Override
    protected boolean isVerticalFill() {
        return false;
    }
}
