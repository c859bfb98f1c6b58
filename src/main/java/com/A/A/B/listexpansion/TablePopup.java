/*
 * A PopupController whose panels are TablePopupPanel objects built from the table host, with true
 * for the inline panel and false for the window panel.
 */
package com.A.A.B.listexpansion;

class TablePopup extends PopupController {
    public TablePopup(ExpansionHelper.TableHost host) {
        super(host);
    }

    protected PopupPanelBase createPanel(boolean forWindow) {
        return new TablePopupPanel((ExpansionHelper.TableHost) this.view, !forWindow);
    }
}
