package com.shared.core.swing;

import javax.swing.AbstractAction;

/**
 * Base of the application's actions.
 */
public abstract class BaseAction extends AbstractAction {
}
