// Stand-in for the JDK's Windows look and feel, which Linux and macOS JDKs do not ship: jide-oss
// StyledLabel painting tests whether the look and feel is this class and then asks it whether
// mnemonics are hidden. Without the class every StyledLabel paint fails; with it the test is false.
package com.sun.java.swing.plaf.windows;

public class WindowsLookAndFeel {
    /**
     * Always false in this stub, unlike the JDK class, which reads the Button.showMnemonics
     * default.
     */
    public static boolean isMnemonicHidden() {
        return false;
    }
}
