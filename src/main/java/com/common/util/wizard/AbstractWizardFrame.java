/*
 * Keeps the steps in one flat list, in the order the tree shows them. It keeps the pages in a
 * second list, in the order they were added, and their positions there also name the cards in the
 * page panel. Next, Back, the tree, navigate and the first display all go through showStep. It
 * asks the page being left, switches the card, syncs the tree selection and then notifies. The
 * window itself is built on the first setVisible(true), so steps and pages can still be added
 * after construction, as long as that happens before the frame first shows.
 */
package com.common.util.wizard;

import com.common.swing.wizard.PageBase;
import com.common.swing.wizard.PageEntry;
import com.common.ui.swing.AppFrame;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * A wizard window: the step tree on the left and one page at a time on the right. Steps come from
 * defineSteps in the order they are added, sub-steps under their step. A page belongs to the step
 * it is bound to, or else to the step at its own position in the order of addPage. Each step
 * entered is told to the frame itself when it is a WizardListener, after the page left got
 * onLeave and the new page shows.
 */
public abstract class AbstractWizardFrame extends AppFrame {
    /**
     * Parent for setLocationRelativeTo when the window is built; null centres the window on the
     * screen.
     */
    private final Component owner;
    /**
     * Step nodes in depth-first order; a step's position here is its index for Next, Back,
     * validation and the positional page lookup.
     */
    private final List<DefaultMutableTreeNode> steps = new ArrayList<DefaultMutableTreeNode>();
    /**
     * Step ID to its node; addSubStep finds parents here, and the tree selection is set from it.
     */
    private final Map<String, DefaultMutableTreeNode> stepNodes = new HashMap<String, DefaultMutableTreeNode>();
    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    private final List<PageBase> pages = new ArrayList<PageBase>();
    /**
     * Pages tied to a step ID, which getPage looks up before the positional page.
     */
    private final Map<String, PageBase> boundPages = new HashMap<String, PageBase>();
    private final CardLayout cardLayout = new CardLayout();
    /**
     * Cards are named by the page's position in pages, so "0" is the first page added.
     */
    private final JPanel pagePanel = new JPanel(cardLayout);
    private JTree stepTree;
    /**
     * Set while the frame changes the tree selection itself, so that the selection listener does
     * not take that change as a user choice.
     */
    private boolean updatingTree = false;
    private boolean initialized = false;
    /**
     * ID of the step on show; null until the first showStep.
     */
    private String currentStep;

    protected AbstractWizardFrame(Component owner, String title) {
        super(title);
        this.owner = owner;
        // defineSteps runs inside this constructor, before a subclass's field initializers and
        // constructor body, so it can rely only on what is already set by then.
        defineSteps();
    }

    protected abstract void defineSteps();

    protected void addStep(String id, String label) {
        addStepNode(root, id, label);
    }

    protected void addSubStep(String parentId, String id, String label) {
        // The parent ID must already have been added; otherwise stepNodes.get gives null.
        addStepNode(stepNodes.get(parentId), id, label);
    }

    private void addStepNode(DefaultMutableTreeNode parent, String id, String label) {
        // The anonymous subclass makes the tree show the entry's label.
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(new PageEntry(id, label)) {
            @Override
            public String toString() {
                return ((PageEntry) getUserObject()).getLabel();
            }
        };
        parent.add(node);
        // Depth first, so that Next walks the tree as it is shown.
        int index = parent == root ? steps.size() : steps.indexOf(parent) + parent.getChildCount();
        // Example: with steps [A, B], a sub-step A1 under A lands at 0 + 1 = 1, giving [A, A1, B],
        // and a second one, A2, lands at 0 + 2 = 2. The child count already includes the node just
        // added.
        steps.add(index, node);
        stepNodes.put(id, node);
    }

    public void addPage(PageBase page) {
        pages.add(page);
        // The card name is the page's own index in pages, counted from zero.
        pagePanel.add(page, String.valueOf(pages.size() - 1));
    }

    public void bindStep(PageBase page, String id) {
        // A later bind for the same ID replaces the earlier page; the page still needs addPage to
        // become a card, because showStep names the card by its position in pages.
        boundPages.put(id, page);
    }

    protected PageBase getPage(String id) {
        // A bound page wins; otherwise the page at the step's own position is used, so with steps
        // [A, A1, B] and three pages added, B gets the third. An unknown ID, or a position past
        // the last page, gives null.
        PageBase page = boundPages.get(id);
        int index = indexOf(id);
        if (page == null && index >= 0 && index < pages.size()) {
            page = pages.get(index);
        }
        return page;
    }

    public List<PageEntry> getCategoryEntries(String category) {
        List<PageEntry> entries = new ArrayList<PageEntry>();
        DefaultMutableTreeNode node = stepNodes.get(category);
        // Only direct sub-steps are listed; an unknown category gives an empty list.
        for (int i = 0; node != null && i < node.getChildCount(); i++) {
            entries.add((PageEntry) ((DefaultMutableTreeNode) node.getChildAt(i)).getUserObject());
        }
        return entries;
    }

    /**
     * Asks every page before the step whether its input is valid and stops at the first that
     * refuses.
     */
    public boolean canShowStep(String id) {
        // An unknown ID gives -1, so nothing is checked and the step counts as reachable.
        int index = indexOf(id);
        for (int i = 0; i < index; i++) {
            // Bound pages are checked too, since the page is looked up through getPage for each
            // position.
            PageBase page = getPage(idAt(i));
            if (page != null && !page.validateInput()) {
                return false;
            }
        }
        return true;
    }

    public void showStep(String id) {
        // Entering the step already on show does nothing, so a repeated tree selection neither
        // calls onLeave nor notifies again.
        if (id.equals(currentStep)) {
            return;
        }
        PageBase previousPage = currentStep == null ? null : getPage(currentStep);
        // When the page being left refuses, the tree goes back to the current step and nothing
        // else changes.
        if (previousPage != null && !previousPage.onLeave()) {
            selectTreeNode(currentStep);
            return;
        }
        // The step becomes current even when it has no page; the previous card then stays visible.
        currentStep = id;
        PageBase page = getPage(id);
        if (page != null) {
            cardLayout.show(pagePanel, String.valueOf(pages.indexOf(page)));
            page.requestFocusInWindow();
        }
        selectTreeNode(id);
        // Notification comes last, after the card and the tree already show the new step.
        if (this instanceof WizardListener) {
            ((WizardListener) this).navigateTo(id);
        }
    }

    public void navigate(String id) {
        showStep(id);
    }

    public void goNext() {
        // With no current step, index is -1, so Next goes to the first step.
        int index = indexOf(currentStep);
        if (index + 1 < steps.size()) {
            showStep(idAt(index + 1));
        }
    }

    public void goBack() {
        // Back goes through getPreviousStep, which a subclass can override to skip steps; null
        // means stay where we are.
        String previous = getPreviousStep(currentStep);
        if (previous != null) {
            showStep(previous);
        }
    }

    /**
     * Next from any thread, for work that ends a step in the background.
     */
    public void goToNextStep() {
        // Queues the move on the Swing event thread, where showStep and the components it changes
        // must run.
        SwingUtilities.invokeLater(this::goNext);
    }

    protected String getPreviousStep(String id) {
        int index = indexOf(id);
        // The first step and unknown IDs have no previous step.
        return index > 0 ? idAt(index - 1) : null;
    }

    /**
     * Returns to the current step's page after the wizard was about to end.
     */
    public void resumeWizard() {
        // No onLeave, validation or notification happens here; with no current step, only toFront
        // runs.
        PageBase page = getPage(currentStep);
        if (page != null) {
            cardLayout.show(pagePanel, String.valueOf(pages.indexOf(page)));
            page.requestFocusInWindow();
        }
        toFront();
    }

    public void requestExit() {
        // Closing the window also comes here; a subclass can override either method, for example
        // to ask before exitApplication disposes the frame.
        exitApplication();
    }

    public void exitApplication() {
        dispose();
    }

    /**
     * Builds the window the first time it is shown and enters the first step unless a step was
     * shown before.
     */
    @Override
    public void setVisible(boolean visible) {
        // Only the first showing builds the window; hiding it and showing it again keeps both the
        // window and the current step.
        boolean first = visible && !initialized;
        if (first) {
            initialized = true;
            // The content is built before the window is shown, so it is laid out at its default
            // size.
            initFrame();
        }
        super.setVisible(visible);
        // The first step is entered after the window shows. This is skipped when a step was
        // already shown or no step is defined.
        if (first && currentStep == null && !steps.isEmpty()) {
            showStep(idAt(0));
        }
    }

    protected void initFrame() {
        // Closing is left to requestExit rather than to Swing, so the close box takes the same
        // path as an exit started from code.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                requestExit();
            }
        });
        JPanel content = new JPanel(new BorderLayout());
        // Without the tree, stepTree stays null and selectTreeNode does nothing.
        if (isStepTreeVisible()) {
            content.add(createStepPanel(), BorderLayout.WEST);
        }
        pagePanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 5));
        content.add(pagePanel, BorderLayout.CENTER);
        setContentPane(content);
        configureRootPane();
        // 600 by 450 unless a subclass overrides the sizes.
        setSize(getDefaultWidth(), getDefaultHeight());
        setLocationRelativeTo(owner);
    }

    protected void configureRootPane() {
    }

    protected boolean isStepTreeVisible() {
        return false;
    }

    protected boolean isStepSelectable(String id) {
        return true;
    }

    protected JComponent createSideComponent() {
        return null;
    }

    protected int getDefaultWidth() {
        return 600;
    }

    protected int getDefaultHeight() {
        return 450;
    }

    private JComponent createStepPanel() {
        stepTree = new JTree(new DefaultTreeModel(root));
        stepTree.setRootVisible(false);
        stepTree.setShowsRootHandles(false);
        // getRowCount grows as rows expand, so sub-steps that appear under expanded steps are
        // expanded as well.
        for (int i = 0; i < stepTree.getRowCount(); i++) {
            stepTree.expandRow(i);
        }
        stepTree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                // A null lead path means the selection was cleared.
                if (updatingTree || e.getNewLeadSelectionPath() == null) {
                    return;
                }
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.getNewLeadSelectionPath().getLastPathComponent();
                String id = ((PageEntry) node.getUserObject()).getCommand();
                // The tree moves freely between selectable steps, without validation.
                if (isStepSelectable(id)) {
                    showStep(id);
                }
                else {
                    // A step that cannot be selected puts the selection back on the step on show.
                    selectTreeNode(currentStep);
                }
            }
        });
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBackground(stepTree.getBackground());
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        panel.add(stepTree, BorderLayout.CENTER);
        JComponent side = createSideComponent();
        if (side != null) {
            panel.add(side, BorderLayout.SOUTH);
        }
        return panel;
    }

    private void selectTreeNode(String id) {
        if (stepTree == null) {
            return;
        }
        // The flag brackets the change so that the listener ignores it; a null or unknown ID
        // clears the selection.
        updatingTree = true;
        DefaultMutableTreeNode node = id == null ? null : stepNodes.get(id);
        if (node != null) {
            stepTree.setSelectionPath(new TreePath(node.getPath()));
        }
        else {
            stepTree.clearSelection();
        }
        updatingTree = false;
    }

    private int indexOf(String id) {
        // An unknown ID maps to a null node, which is not in steps, so the result is -1.
        return id == null ? -1 : steps.indexOf(stepNodes.get(id));
    }

    private String idAt(int index) {
        // The entry's command is what navigation passes around as the step ID.
        return ((PageEntry) steps.get(index).getUserObject()).getCommand();
    }
}
