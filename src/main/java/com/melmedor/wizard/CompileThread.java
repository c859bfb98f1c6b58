package com.melmedor.wizard;

import com.melmedor.build.ExecutableBuilder;
import com.melmedor.wizard.pages.CompileStep;

public class CompileThread extends Thread {
    private CompileStep compileStep;
    private ExecutableBuilder compiler;
    private boolean cancelRequested = false;
    private boolean finished = false;

    public CompileThread(CompileStep compileStep) {
        this.compileStep = compileStep;
    }

    /**
     * Returns true if the cancel came before the build finished. It shares the lock with the start
     * and the end of run, so it cannot interleave with making the builder or with goToNextStep.
     */
    public synchronized boolean cancel() {
        if (compiler != null) compiler.cancel();
        cancelRequested = true;
        return !finished;
    }

    @Override
    public void run() {
        synchronized(this) {
            compiler = new ExecutableBuilder(compileStep.getConfiguration(), compileStep);
            // A cancel that came before the builder existed is passed on to it.
            if (cancelRequested) compiler.cancel();
        }
        boolean failed = false;
        try {
            compiler.execute();
        } catch (InterruptedException e) {
            return;
        } catch (Throwable t) {
            t.printStackTrace();
            compileStep.showError("Compilation failed. Reason: " + t.getMessage());
            failed = true;
        }
        synchronized(this) {
            finished = true;
            // A failed or cancelled build stays on the compile step.
            if (!cancelRequested && !failed) {
                compileStep.getFrame().goToNextStep();
            }
        }
    }

}
