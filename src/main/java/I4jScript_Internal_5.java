/*
 * Decides whether an install action should run, returning true only when the
 * "executeLauncherAction" variable is set and the installer is not unattended.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_5 extends Script {
    private boolean eval(final InstallerContext context, final InstallAction action) throws Exception {
        if (context.getBooleanVariable("executeLauncherAction") && !context.isUnattended()) {
            return true;
        } else {
            return false;
        }
    }

    @Override // com.install4j.runtime.installer.helper.Script
    protected Object evaluate(final Object[] scriptArguments) throws Exception {
        // Arguments must come in as context, then action; any other order or a shorter array fails
        // with a cast or index exception. The boolean is boxed for the generic caller.
        return PrimitiveWrapper.wrap(eval((InstallerContext)scriptArguments[0], (InstallAction)scriptArguments[1]));
    }
}
