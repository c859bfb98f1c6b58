package com.common.ui.swing;

import javax.swing.JFrame;

/**
 * Base of the application's frames; dialogs opened from one take it as their owner.
 */
public class AppFrame extends JFrame {
    public AppFrame(String title) {
        super(title);
    }
}
