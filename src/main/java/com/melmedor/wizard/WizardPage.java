/*
 * Builds the common frame of a wizard page: a bold title, a description, the subclass's content
 * rows, an optional stretching filler and a bottom bar with Help, Back, Next, Finish and Cancel.
 * initialize runs a fixed sequence (components, layout, listeners, key bindings, then
 * loadSettings), and subclasses change the page by overriding those hooks. Button presses go
 * through actionPerformed, and Next advances only when validateInput accepts the input. onLeave
 * saves settings before handing over to the base class. The validation helpers first switch to the
 * page that holds a bad field if it is not showing, then show a message and focus the field.
 */
package com.melmedor.wizard;

import com.common.util.platform.PlatformUtils;
import com.common.swing.components.BoxFactory;
import com.common.swing.components.KeyBindings;
import com.common.swing.components.MenuButton;
import com.common.swing.wizard.PageBase;
import com.common.swing.wizard.PageEntry;
import com.common.swing.wizard.WizardController;
import com.melmedor.UiUtils;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.help.CSH;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.JTextComponent;

/**
 * Every button field is null until initialize has run createComponents, so a subclass constructor
 * calls initialize after super, as the pages shown here do.
 */
public abstract class WizardPage extends PageBase implements ActionListener {
	
	protected final static Icon downIcon = UiUtils.loadIcon("down.png");
	protected final static Icon upIcon = UiUtils.loadIcon("up.png");
	
	/**
	 * Measured once, when the class loads, by creating a throwaway empty button; one pixel is
	 * added. checkBoxWidth is used as a left inset so text lines up with a check box label.
	 */
	protected final static int radioButtonWidth = new JRadioButton("").getPreferredSize().width + 1;
	protected final static int checkBoxWidth = new JCheckBox("").getPreferredSize().width;
	protected final static int BUTTON_SPACING = 5;
	protected final static Icon backIcon = UiUtils.loadIcon("back.png");
    protected final static Icon forwardIcon = UiUtils.loadIcon("forward.png");
	/**
	 * Shared by all pages; getInsetsCopy hands out clones so that changing a copy never alters
	 * this instance.
	 */
	protected static final Insets defaultInsets = new Insets(3, 3, 3, 3);
	protected JButton helpButton;
	protected JButton backButton;
	protected JButton nextButton;
	protected JButton cancelButton;
	protected JButton finishButton;
	
	public WizardPage(WizardController wizard, String resourceKey) {
		super(wizard, resourceKey);
	}
	
	// Event handling
	public void actionPerformed(ActionEvent e) {
		final WizardController wizard = getWizard();
		final Object source = e.getSource();
		if (source == backButton) {
			wizard.goBack();
		}
		else if (source == nextButton) {
			// A refused validation shows its own message, so Next simply does nothing further.
			if (validateInput()) wizard.goNext();
		}
		else if (source == cancelButton) {
			onCancel();
		}
		else if (source == finishButton) {
			onFinish();
		}
	}
	/**
	 * The id is used both as the help key and as the help-button id.
	 */
	public abstract String getPageId();
	
	@Override
	public void onEnter() {
		super.onEnter();
		final String pageId = getPageId();
		// Help is registered again on each entry because the root pane can differ from the one
		// present at construction.
		UiUtils.setHelpKey(getRootPane(), pageId);
		UiUtils.registerHelp(this, pageId);
		CSH.setHelpIDString(helpButton, getPageId());
	}

	@Override
	public boolean onLeave() {
		// Settings are written on every call, whether or not the base class then allows leaving.
		saveSettings();
		return super.onLeave();
	}

	// Validation protocol
	public boolean validateNotEmpty(String targetPage, JTextComponent field, String displayName) {
		if (field.getText().trim().length() == 0) {
		    if (!isShowing()) navigateTo(targetPage);
			onEmptyField(field);
			showMissingFieldError(displayName, field);
			return false;
		}
		return true;
	}
	public void navigateTo(String page) {
	    getWizard().navigate(page);
    }

	/**
	 * Goes to the page whose input was refused, unless it is showing, before its message shows.
	 */
	public void markPageInvalid(String page) {
		if (!isShowing()) navigateTo(page);
	}

    /**
     * Empty hook that is called before the missing-field warning; subclasses may override it to
     * react to the empty field.
     */
    public void onEmptyField(JComponent field) {
	}
	
	// Initialization sequence
	protected void initialize() {
		createComponents();
		createLayout();
		registerListeners();
		installButtonHandlers();
		loadSettings();
	}
    
    protected void loadSettings() {}

    protected void saveSettings() {}

    protected void createComponents() {
        helpButton = new JButton("Help", PlatformUtils.toButtonIcon(UiUtils.helpIcon));
        backButton = new JButton("Back", PlatformUtils.toButtonIcon(backIcon));
        nextButton = new JButton("Next", PlatformUtils.toButtonIcon(forwardIcon));
        // Puts the text before the icon, so the forward arrow follows "Next".
        nextButton.setHorizontalTextPosition(AbstractButton.LEADING);
        finishButton = new JButton("Finish", PlatformUtils.toButtonIcon(UiUtils.actionIcon));
        cancelButton = new JButton("Cancel", PlatformUtils.toButtonIcon(UiUtils.actionIcon));
    }
	
	/**
	 * Rows run in this order: the title at row 0, the description at row 1, then the rows from
	 * addContent, then the filler and finally the button bar.
	 */
	protected void createLayout() {
		this.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.weightx = 1;
		// The title and description span all columns of the page, which is two in subclasses that
		// return 2.
		gbc.gridwidth = getGridWidth();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(5, 0, 0, 5);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		add(createTitleLabel(), gbc);
		gbc.gridy++;
		add(createDescription(), gbc);
		gbc.gridy++;

		// addContent gets gbc with gridy on the next free row and is expected to leave it on the
		// row after its last component.
		addContent(gbc);
			
		// The empty panel takes every extra pixel of height through weighty 1, so the button bar
		// stays at the bottom.
		if (isVerticalFill()) {
			gbc.weighty = 1;
			gbc.fill = GridBagConstraints.BOTH;
			add(new JPanel(), gbc);
			gbc.gridy++;
		}
		// Resets the constraints that addContent may have changed before the button bar is added.
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = getGridWidth();
		gbc.weightx = 1;
		gbc.insets = new Insets(5, 0, 0, 5);
		add(createPaddedBar(createButtonBar(), true), gbc);
	}

	protected void registerListeners() {
		UiUtils.setHelpButtonId(helpButton, getPageId());
		backButton.addActionListener(this);
		nextButton.addActionListener(this);
		cancelButton.addActionListener(this);
		finishButton.addActionListener(this);
		UiUtils.registerHelp(this, getPageId());
		// Moves focus to the page each time it is shown.
		this.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				requestFocus();
			}
		});
	}
	
	/**
	 * Escape always triggers Cancel. Alt+Right, Alt+Left and Alt+End are bound only if their
	 * button is enabled when this runs, once during initialize.
	 */
	protected void installButtonHandlers() {
		KeyBindings.bind(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, cancelButton, this, this, KeyEvent.VK_ESCAPE, 0);
		if (nextButton.isEnabled()) KeyBindings.bind(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, nextButton, this, this, KeyEvent.VK_RIGHT, InputEvent.ALT_MASK);
		if (backButton.isEnabled()) KeyBindings.bind(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, backButton, this, this, KeyEvent.VK_LEFT, InputEvent.ALT_MASK);
		if (finishButton.isEnabled()) KeyBindings.bind(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, finishButton, this, this, KeyEvent.VK_END, InputEvent.ALT_MASK);
	}
	
	protected int getGridWidth() {
		return 1;
	}
	
	protected boolean isVerticalFill() {
		return true;
	}
	
	/**
	 * Help sits on the left, glue pushes the Back/Next group and the Finish/Cancel group to the
	 * right, and a 5-pixel strut separates the two groups.
	 */
	protected Box createButtonBar() {
		final Box nbox  = BoxFactory.createBox(new Component[]{ backButton, nextButton }, SwingConstants.HORIZONTAL);
		final Box fcbox = BoxFactory.createBox(new Component[]{ finishButton, cancelButton }, SwingConstants.HORIZONTAL);
		final Box box = Box.createHorizontalBox();
		box.add(helpButton);
		box.add(Box.createHorizontalGlue());
		box.add(nbox);
		box.add(Box.createHorizontalStrut(BUTTON_SPACING));
		box.add(fcbox);
		return box;
	}
	
	protected abstract void addContent(GridBagConstraints gbc);
	
	protected abstract String getTitle();
	protected abstract void onCancel();
	
	protected abstract void onFinish();
	
	/**
	 * The popup is filled the first time it opens; the populated flag stops the items being added
	 * again, so entries are read only once. Each item's action command is its entry's command,
	 * which is passed to navigate as the page name.
	 */
	protected JButton createAdvancedMenuButton(final String category) {
		final JPopupMenu menu = new JPopupMenu("Advanced option categories:");
		menu.addPopupMenuListener(new PopupMenuListener() {
			private boolean populated = false;
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				if (populated) return;
				final ActionListener listener = new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						getWizard().navigate(e.getActionCommand());
					}
				};
				for (PageEntry entry : getWizard().getCategoryEntries(category)) {
					JMenuItem menuItem = new JMenuItem(entry.getLabel());
					menuItem.setActionCommand(entry.getCommand());
					menuItem.addActionListener(listener);
					menu.add(menuItem);
				}
				populated = true;
			}
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}
			public void popupMenuCanceled(PopupMenuEvent e) {}
		});
		return new MenuButton("Advanced Options", downIcon, menu);
	}
	
	/**
	 * Puts the labels in a stack of rows. Only the first row keeps the top inset and only the last
	 * row keeps the bottom inset, so the lines stay close together. The passed insets object is
	 * changed in place, and its top and bottom are restored afterwards.
	 */
	protected void addLabels(String[] labels, GridBagConstraints gbc) {
		final int len = labels.length;
		final Insets insets = gbc.insets;
		int top = insets.top;
		int bottom = insets.bottom;
		insets.bottom = 0;
		for (int i = 0; i < len; i++) {
			// From the second label on, the top inset is 0; the last label gets the bottom inset
			// back, also when it is the first or the second.
			if (i == 1) insets.top = 0;
			if (i == len - 1) insets.bottom = bottom;
			add(new JLabel(labels[i]), gbc);
			gbc.gridy++;
		}
		// The loop has already put the bottom inset back on the last row, so only top needs
		// restoring.
		insets.top = top;
	}
	/**
	 * Puts the label in column 0 at its natural size and the field in column 1, stretched, with a
	 * 15-pixel left gap. It changes gbc.insets in place, sets left back to 0 rather than to its
	 * old value, and moves gbc to column 0 of the next row.
	 */
	protected void addRow(JComponent text, JComponent field, GridBagConstraints gbc) {
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridx = 0;
		gbc.weightx = 0;
		add(text, gbc);
		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 15;
		add(field, gbc);
		gbc.insets.left = 0;
		gbc.gridy++;
		gbc.gridx = 0;
	}
	protected JPanel createTitledPanel(String title, LayoutManager layout) {
		return createPaddedPanel(title, layout, 0);
	}
	/**
	 * The titled border is on the outside and the empty padding on the inside; a null layout
	 * leaves the panel's default layout unchanged.
	 */
	protected JPanel createPaddedPanel(String title, LayoutManager layout, int padding) {
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title), 
			BorderFactory.createEmptyBorder(padding, padding, padding, padding)));
		if (layout != null) panel.setLayout(layout);
		return panel;
	}
	protected Insets getInsetsCopy() {
		return (Insets)defaultInsets.clone();
	}
	/**
	 * For example, a displayName of "internal name" gives "Please enter the internal name.". Focus
	 * goes back to the field after the dialog.
	 */
	protected void showMissingFieldError(String displayName, JComponent field) {
		UiUtils.showError(getOwnerFrame(), "Please enter the " + displayName + ".", JOptionPane.WARNING_MESSAGE);
		field.requestFocus();
	}
	private JLabel createTitleLabel() {
		final JLabel title = new JLabel(getTitle());
		final Font titleFont = title.getFont();
		// Bold, and 4 points larger than the label's default font.
		title.setFont(titleFont.deriveFont(Font.BOLD, titleFont.getSize() + 4));
		return title;
	}
}
