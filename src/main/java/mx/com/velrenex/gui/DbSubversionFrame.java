/*
 * Builds the main Swing window of a tool that manages projects, releases and SQL scripts through
 * one shared DbSubversionManager, and turns each menu item, icon label and button into a command
 * carried by a ShowScriptsWorker. The constructor makes sure the static manager exists before
 * initComponents, because building the combo boxes already asks it for the projects and for the
 * releases of the first project. Most actions follow one path: read a name from a prompt that
 * rejects blank input, or read the selected grid rows, then create a worker with a Command and its
 * arguments and call execute. The grid, combos, progress bar and text fields are public static, so
 * static helpers such as cleanGrid, fillCombo, refreshComboProject and refreshComboVersion can
 * rebuild them without a frame reference. A lock toggle on the Set Project/Version button disables
 * both combos once a project and release have been handed to the manager.
 */
package mx.com.velrenex.gui;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import mx.com.velrenex.exceptions.DbSubversionException;
import mx.com.velrenex.executor.DbSubversionManager;
import mx.com.velrenex.executor.DbSubversionManager.Command;
import mx.com.velrenex.gui.workers.ShowScriptsWorker;
import mx.com.velrenex.utils.DbSubversionConstants;
import mx.com.velrenex.utils.DbSubversionDatasource;
import mx.com.velrenex.utils.ScriptUtil;
import mx.com.velrenex.utils.SystemUtils;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Single top-level window with an absolute layout, so every component position is a fixed pixel
 * box set in initComponents and the frame is made non-resizable to keep those boxes valid.
 */
public class DbSubversionFrame extends javax.swing.JFrame
{

   /**
    * True while a project/release pair applied through the Set Project/Version button is locked
    * in; while true both combos stay disabled and the button caption reads Unlock.
    */
   private boolean isBlocked = false;
   /**
    * Static so the static helpers getProjects and getReleases can query it; every frame shares
    * this one instance, assigned by main or on first construction.
    */
   private static DbSubversionManager core;
   /**
    * Created once per frame in the constructor and only shown again by the View Console button, so
    * its contents survive being hidden.
    */
   private DbSubversionConsole consoleFrame;
   /**
    * Null until the first About click, then kept and reused for later clicks.
    */
   private DbSubversionAbout aboutFrame;
   // Variables declaration - do not modify
   private JButton btnSearchScriptByName;
   private JButton btnSetProjectVersion;
   private JButton btnViewConsole;
   /**
    * Static, like the grid and text fields below, so the static methods here can replace their
    * models; building a second frame would repoint these fields at the newer frame's components.
    */
   public static JComboBox comboProject;
   public static JComboBox comboVersion;
   /**
    * Columns are Version, User, script name and Execution Date; handlers read column 0 as the
    * version, column 2 as the script to open and column 3 as the pending marker.
    */
   public static JTable gridScripts;
   private JLabel jLabel1;
   private JLabel jLabel10;
   private JLabel jLabel12;
   private JLabel jLabel13;
   private JLabel jLabel16;
   private JLabel jLabel17;
   private JLabel jLabel18;
   private JLabel jLabel19;
   private JLabel jLabel2;
   private JLabel jLabel20;
   private JLabel jLabel21;
   private JLabel jLabel22;
   private JLabel jLabel23;
   private JLabel jLabel3;
   private JLabel jLabel4;
   private JLabel jLabel5;
   private JLabel jLabel7;
   private JLabel jLabel8;
   private JLabel jLabel9;
   private JMenuBar jMenuBar1;
   private JPanel jPanel1;
   public static JProgressBar jProgressBar1;
   private JScrollPane jScrollPane1;
   private JSeparator jSeparator1;
   private JLabel lblGenerateMasterScript;
   private JLabel lblGetDocumentation;
   private JLabel lblNewScript;
   private JLabel lblNewVersion;
   private JLabel lblPendingByVersion;
   private JLabel lblPorcent;
   private JLabel lblRollback;
   private JLabel lblRollbackPlus;
   private JLabel lblRunScript;
   private JLabel lblRunScriptPlus;
   private JLabel lblShow;
   private JMenu menuHelp;
   private JMenu menuProject;
   private JMenu menuScripts;
   private JMenuItem subAbout;
   private JMenuItem subDeleteProject;
   private JMenuItem subDeleteScript;
   private JMenuItem subDeleteVersion;
   private JMenuItem subNewProject;
   private JMenuItem subNewScript;
   private JMenuItem subNewVersion;
   private JMenuItem subPending;
   private JMenuItem subPendingByVersion;
   private JMenuItem subReadme;
   private JMenuItem subRollback;
   private JMenuItem subRollbackPlus;
   private JMenuItem subRunScript;
   private JMenuItem subRunScriptPlus;
   private JMenuItem subSetProject;
   private JMenuItem subSetVersion;
   public static JTextField txtExecutedScripts;
   public static JTextField txtPendingScripts;
   public static JTextField txtSearchScriptName;
   public static JTextField txtSummary;
   // End of variables declaration//GEN-END:variables

   /**
    * Creates new form DbSubversion
    */
   public DbSubversionFrame()
   {
      // The manager must exist before initComponents runs, because building the combos calls
      // getProjects and getReleases, which both dereference core.
      if (core == null)
         core = new DbSubversionManager();

      initComponents();
      // The console is built after the components and is assigned only here, so every View Console
      // click shows this same window.
      consoleFrame = new DbSubversionConsole();
   }

   /**
    * Shows a modal input prompt and returns the raw text, or null when the dialog is cancelled or
    * the text is blank after trimming. For example "  " gives null, while " p1 " passes the check
    * and is returned untrimmed as " p1 ". Every do* prompt relies on this null to skip starting a
    * worker.
    */
   private Object showInputDialog(final String message)
   {
      boolean isValidInformation = false;
      Object data = null;

      data = JOptionPane.showInputDialog(message);
      isValidInformation = data != null && !data.toString().trim().isEmpty();
      data = isValidInformation ? data : null;

      return data;
   }

   /**
    * This method is called from within the constructor to initialize the form.
    */
   // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
   private void initComponents()
   {

      jPanel1 = new JPanel();
      jLabel1 = new JLabel();
      lblNewVersion = new JLabel();
      lblNewScript = new JLabel();
      lblRunScript = new JLabel();
      lblRunScriptPlus = new JLabel();
      lblRollback = new JLabel();
      lblRollbackPlus = new JLabel();
      lblShow = new JLabel();
      jScrollPane1 = new JScrollPane();
      gridScripts = new JTable();
      jSeparator1 = new JSeparator();
      jLabel16 = new JLabel();
      jProgressBar1 = new JProgressBar();
      jLabel17 = new JLabel();
      btnViewConsole = new JButton();
      txtSummary = new JTextField();
      lblPorcent = new JLabel();
      comboProject = new JComboBox<>();
      jLabel2 = new JLabel();
      jLabel3 = new JLabel();
      comboVersion = new JComboBox<>();
      btnSetProjectVersion = new JButton();
      jLabel4 = new JLabel();
      jLabel7 = new JLabel();
      jLabel10 = new JLabel();
      jLabel12 = new JLabel();
      jLabel13 = new JLabel();
      jLabel18 = new JLabel();
      jLabel19 = new JLabel();
      jLabel20 = new JLabel();
      jLabel21 = new JLabel();
      txtSearchScriptName = new JTextField();
      btnSearchScriptByName = new JButton();
      lblGenerateMasterScript = new JLabel();
      jLabel5 = new JLabel();
      lblGetDocumentation = new JLabel();
      jLabel8 = new JLabel();
      lblPendingByVersion = new JLabel();
      jLabel9 = new JLabel();
      jLabel22 = new JLabel();
      jLabel23 = new JLabel();
      txtExecutedScripts = new JTextField();
      txtPendingScripts = new JTextField();
      jMenuBar1 = new JMenuBar();
      menuProject = new JMenu();
      subNewProject = new JMenuItem();
      subDeleteProject = new JMenuItem();
      subSetProject = new JMenuItem();
      subNewVersion = new JMenuItem();
      subDeleteVersion = new JMenuItem();
      subSetVersion = new JMenuItem();
      menuScripts = new JMenu();
      subNewScript = new JMenuItem();
      subDeleteScript = new JMenuItem();
      subRunScript = new JMenuItem();
      subRunScriptPlus = new JMenuItem();
      subRollback = new JMenuItem();
      subRollbackPlus = new JMenuItem();
      subPendingByVersion = new JMenuItem();
      subPending = new JMenuItem();
      menuHelp = new JMenu();
      subReadme = new JMenuItem();
      subAbout = new JMenuItem();

      // Closing this frame ends the JVM, which also closes the console and About windows.
      setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

      // Falls back to an empty string when the datasource URL is not valid, so the title shows
      // empty brackets instead of the word null.
      String connectedTo = SystemUtils.isValid(DbSubversionDatasource.URL) ? DbSubversionDatasource.URL : "";

      setTitle("DBSubversionPlus beta- Developed by jdoe. Connected to [" + connectedTo + "]");
      setResizable(false);
      // AbsoluteLayout places each child by AbsoluteConstraints(x, y, width, height); a width or
      // height of -1 means the component's preferred size.
      getContentPane().setLayout(new AbsoluteLayout());

      jPanel1.setPreferredSize(new Dimension(945, 551));
      jPanel1.setLayout(new AbsoluteLayout());

      // Top strip: clickable icon labels 80 pixels wide at y 0, each with a small caption label
      // added further down at y 40. Clicks are caught with mouseClicked because a JLabel fires no
      // action events.
      jLabel1.setFont(new Font("Tahoma", Font.PLAIN, 10)); // NOI18N
      jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
      // getResource returns null for a missing image and ImageIcon then throws, so the frame
      // cannot be built unless these image files are on the classpath.
      jLabel1.setIcon(new ImageIcon(getClass().getResource("/mx/com/velrenex/gui/images/1360207163_Package-Add.png"))); // NOI18N
      jLabel1.addMouseListener(new MouseAdapter()
      {
         public void mouseClicked(MouseEvent evt)
         {
            jLabel1MouseClicked(evt);
         }
      });
      jPanel1.add(jLabel1, new AbsoluteConstraints(10, 0, 80, 60));

      lblNewVersion.setFont(new Font("Tahoma", Font.PLAIN, 10)); // NOI18N
      lblNewVersion.setHorizontalAlignment(SwingConstants.CENTER);
      lblNewVersion.setIcon(new ImageIcon(getClass().getResource("/mx/com/velrenex/gui/images/1360207742_Open-Folder-Add.png"))); // NOI18N
      lblNewVersion.addMouseListener(new MouseAdapter()
      {
         public void mouseClicked(MouseEvent evt)
         {
            lblNewVersionMouseClicked(evt);
         }
      });
      jPanel1.add(lblNewVersion, new AbsoluteConstraints(90, 0, 80, 60));

      lblNewScript.setFont(new Font("Tahoma", Font.PLAIN, 10)); // NOI18N
      lblNewScript.setHorizontalAlignment(SwingConstants.CENTER);
      lblNewScript.setIcon(new ImageIcon(getClass().getResource("/mx/com/velrenex/gui/images/1360207968_script_add.png"))); // NOI18N
      lblNewScript.addMouseListener(new MouseAdapter()
      {
         public void mouseClicked(MouseEvent evt)
         {
            lblNewScriptMouseClicked(evt);
         }
      });
      jPanel1.add(lblNewScript, new AbsoluteConstraints(170, 0, 80, 60));

      lblRunScript.setFont(new Font("Tahoma", Font.PLAIN, 10)); // NOI18N
      lblRunScript.setHorizontalAlignment(SwingConstants.CENTER);
      lblRunScript.setIcon(new ImageIcon(getClass().getResource("/mx/com/velrenex/gui/images/1360208776_script_lightning.png"))); // NOI18N
      lblRunScript.addMouseListener(new MouseAdapter()
      {
         public void mouseClicked(MouseEvent evt)
         {
            lblRunScriptMouseClicked(evt);
         }
      });
      jPanel1.add(lblRunScript, new AbsoluteConstraints(240, 0, 80, 60));

      lblRunScriptPlus.setFont(new Font("Tahoma", Font.PLAIN, 10)); // NOI18N
      lblRunScriptPlus.setHorizontalAlignment(SwingConstants.CENTER);
      lblRunScriptPlus.setIcon(new ImageIcon(getClass().getResource("/mx/com/velrenex/gui/images/1360208776_script_lightning.png"))); // NOI18N
      lblRunScriptPlus.addMouseListener(new MouseAdapter()
      {
         public void mouseClicked(MouseEvent evt)
         {
            lblRunScriptPlusMouseClicked(evt);
         }
      });
      jPanel1.add(lblRunScriptPlus, new AbsoluteConstraints(320, 0, 80, 60));

      lblRollback.setFont(new Font("Tahoma", Font.PLAIN, 10)); // NOI18N
      lblRollback.setHorizontalAlignment(SwingConstants.CENTER);
      lblRollback.setIcon(new ImageIcon(getClass().getResource("/mx/com/velrenex/gui/images/1360209579_037.png"))); // NOI18N
      lblRollback.addMouseListener(new MouseAdapter()
      {
         public void mouseClicked(MouseEvent evt)
         {
            lblRollbackMouseClicked(evt);
         }
      });
      jPanel1.add(lblRollback, new AbsoluteConstraints(400, 0, 80, 60));

      lblRollbackPlus.setFont(new Font("Tahoma", Font.PLAIN, 10)); // NOI18N
      lblRollbackPlus.setHorizontalAlignment(SwingConstants.CENTER);
      lblRollbackPlus.setIcon(new ImageIcon(getClass().getResource("/mx/com/velrenex/gui/images/1360209579_037.png"))); // NOI18N
      lblRollbackPlus.addMouseListener(new MouseAdapter()
      {
         public void mouseClicked(MouseEvent evt)
         {
            lblRollbackPlusMouseClicked(evt);
         }
      });
      jPanel1.add(lblRollbackPlus, new AbsoluteConstraints(480, 0, 80, 60));

      lblShow.setFont(new Font("Tahoma", Font.PLAIN, 10)); // NOI18N
      lblShow.setHorizontalAlignment(SwingConstants.CENTER);
      lblShow.setIcon(new ImageIcon(getClass().getResource("/mx/com/velrenex/gui/images/1360209836_view_text.png"))); // NOI18N
      lblShow.addMouseListener(new MouseAdapter()
      {
         public void mouseClicked(MouseEvent evt)
         {
            lblShowMouseClicked(evt);
         }
      });
      jPanel1.add(lblShow, new AbsoluteConstraints(560, 0, 80, 60));

      gridScripts.setModel(new DefaultTableModel(new Object[][]
      {

      }, new String[]
      {
         "Version", "User", "Scirpt Name", "Execution Date"
      }));
      // Double-clicking a row opens the file named in column 2 with ScriptUtil.openSQLEditor;
      // single presses do nothing here, so normal row selection still works.
      gridScripts.addMouseListener(new MouseAdapter()
      {
         public void mousePressed(MouseEvent me)
         {
            JTable table = (JTable) me.getSource();
            Point p = me.getPoint();
            // The view row index is used directly on the model, which lines up only because no
            // sorter or filter is installed on this table.
            int row = table.rowAtPoint(p);

            // getClickCount is 2 on the second press of a double click, so the editor opens once
            // per double click rather than on every press.
            if (me.getClickCount() == 2)
            {
               Object v1 = table.getModel().getValueAt(row, 2);
               ScriptUtil.openSQLEditor(v1.toString());
            }
         }
      });

      jScrollPane1.setViewportView(gridScripts);

      // Height -1 gives the scroll pane its preferred height, placed under the search and combo
      // rows at y 135.
      jPanel1.add(jScrollPane1, new AbsoluteConstraints(10, 135, 1020, -1));
      jPanel1.add(jSeparator1, new AbsoluteConstraints(10, 573, 920, 10));

      jLabel16.setText("Status:");
      jPanel1.add(jLabel16, new AbsoluteConstraints(10, 580, 48, 18));
      jPanel1.add(jProgressBar1, new AbsoluteConstraints(70, 580, 400, -1));

      jLabel17.setText("Summary:");
      jPanel1.add(jLabel17, new AbsoluteConstraints(560, 580, -1, -1));

      btnViewConsole.setText("View Console");
      btnViewConsole.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            btnViewConsoleActionPerformed(evt);
         }
      });
      jPanel1.add(btnViewConsole, new AbsoluteConstraints(940, 580, -1, -1));

      txtSummary.setEditable(false);
      jPanel1.add(txtSummary, new AbsoluteConstraints(620, 580, 310, -1));

      lblPorcent.setText("%");
      jPanel1.add(lblPorcent, new AbsoluteConstraints(490, 580, 40, -1));

      // Projects are fetched from the manager while the form is being built, so this query runs
      // before the window first appears.
      String[] projects = getProjects();
      comboProject.setModel(new DefaultComboBoxModel(projects));
      // Both an item listener and an action listener are registered; only the action listener does
      // work, reloading the release list for the chosen project.
      comboProject.addItemListener(new ItemListener()
      {
         public void itemStateChanged(ItemEvent evt)
         {
            comboProjectItemStateChanged(evt);
         }
      });
      comboProject.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            comboProjectActionPerformed(evt);
         }
      });
      jPanel1.add(comboProject, new AbsoluteConstraints(470, 80, 140, -1));

      jLabel2.setText("Project:");
      jPanel1.add(jLabel2, new AbsoluteConstraints(410, 80, 60, -1));

      jLabel3.setText("Version:");
      jPanel1.add(jLabel3, new AbsoluteConstraints(410, 110, -1, -1));

      String[] releases = null;

      // A combo model built from a non-empty array selects its first item, so the version combo
      // starts with the first project's releases; with no projects it starts empty.
      if (!SystemUtils.isEmptyList(projects))
      {
         String projectName = projects[0];
         // getReleases also fills comboVersion itself; the setModel call below then replaces that
         // model with one built from the same array.
         releases = DbSubversionFrame.getReleases(projectName);
      }
      else
         releases = new String[0];

      comboVersion.setModel(new DefaultComboBoxModel(releases));
      jPanel1.add(comboVersion, new AbsoluteConstraints(470, 110, 140, -1));

      btnSetProjectVersion.setText("Set Project/Version");
      // Toggles between applying the selected project/release and unlocking the combos, see
      // btnSetProjectVersionActionPerformed.
      btnSetProjectVersion.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            btnSetProjectVersionActionPerformed(evt);
         }
      });
      jPanel1.add(btnSetProjectVersion, new AbsoluteConstraints(650, 80, -1, -1));

      jLabel4.setFont(new Font("Tahoma", Font.PLAIN, 9)); // NOI18N
      jLabel4.setText("New Project");
      jPanel1.add(jLabel4, new AbsoluteConstraints(20, 40, 60, 20));

      jLabel7.setFont(new Font("Tahoma", Font.PLAIN, 9)); // NOI18N
      jLabel7.setHorizontalAlignment(SwingConstants.CENTER);
      jLabel7.setText("New Release");
      jPanel1.add(jLabel7, new AbsoluteConstraints(90, 40, 80, 20));

      jLabel10.setFont(new Font("Tahoma", Font.PLAIN, 9)); // NOI18N
      jLabel10.setHorizontalAlignment(SwingConstants.CENTER);
      jLabel10.setText("New Script");
      jPanel1.add(jLabel10, new AbsoluteConstraints(170, 40, 80, 20));

      jLabel12.setFont(new Font("Tahoma", Font.PLAIN, 9)); // NOI18N
      jLabel12.setHorizontalAlignment(SwingConstants.CENTER);
      jLabel12.setText("Execute Script");
      jPanel1.add(jLabel12, new AbsoluteConstraints(240, 40, 80, 20));

      jLabel13.setFont(new Font("Tahoma", Font.PLAIN, 9)); // NOI18N
      jLabel13.setHorizontalAlignment(SwingConstants.CENTER);
      jLabel13.setText("Execute Scripts+");
      jPanel1.add(jLabel13, new AbsoluteConstraints(320, 40, 80, 20));

      jLabel18.setFont(new Font("Tahoma", Font.PLAIN, 9)); // NOI18N
      jLabel18.setHorizontalAlignment(SwingConstants.CENTER);
      jLabel18.setText("Rollback");
      jPanel1.add(jLabel18, new AbsoluteConstraints(400, 40, 80, 20));

      jLabel19.setFont(new Font("Tahoma", Font.PLAIN, 9)); // NOI18N
      jLabel19.setHorizontalAlignment(SwingConstants.CENTER);
      jLabel19.setText("Rollbacks+");
      jPanel1.add(jLabel19, new AbsoluteConstraints(480, 40, 80, 20));

      jLabel20.setFont(new Font("Tahoma", Font.PLAIN, 9)); // NOI18N
      jLabel20.setHorizontalAlignment(SwingConstants.CENTER);
      jLabel20.setText("Show Scripts");
      jPanel1.add(jLabel20, new AbsoluteConstraints(560, 40, 80, 20));

      jLabel21.setText("Find Script by name:");
      jPanel1.add(jLabel21, new AbsoluteConstraints(20, 80, 130, -1));
      // Search text field; Enter in it is wired at the end of initComponents to the same search as
      // the button below.
      jPanel1.add(txtSearchScriptName, new AbsoluteConstraints(160, 80, 230, -1));

      btnSearchScriptByName.setText("Search");
      btnSearchScriptByName.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            btnSearchScriptByNameActionPerformed(evt);
         }
      });
      jPanel1.add(btnSearchScriptByName, new AbsoluteConstraints(20, 100, -1, -1));

      // Master-script and documentation icons both act on exactly two selected grid rows, see
      // doGenerateScript and doGenerateDocumentation.
      lblGenerateMasterScript.setHorizontalAlignment(SwingConstants.CENTER);
      lblGenerateMasterScript.setIcon(new ImageIcon(getClass().getResource("/mx/com/velrenex/gui/images/1360278615_Gnome-Emblem-Documents-32.png"))); // NOI18N
      lblGenerateMasterScript.addMouseListener(new MouseAdapter()
      {
         public void mouseClicked(MouseEvent evt)
         {
            lblGenerateMasterScriptMouseClicked(evt);
         }
      });
      jPanel1.add(lblGenerateMasterScript, new AbsoluteConstraints(640, 0, 80, 60));

      jLabel5.setFont(new Font("Tahoma", Font.PLAIN, 9)); // NOI18N
      jLabel5.setHorizontalAlignment(SwingConstants.CENTER);
      jLabel5.setText("Get Master Script");
      jPanel1.add(jLabel5, new AbsoluteConstraints(630, 40, 100, 20));

      lblGetDocumentation.setHorizontalAlignment(SwingConstants.CENTER);
      lblGetDocumentation.setIcon(new ImageIcon(getClass().getResource("/mx/com/velrenex/gui/images/1360278694_pdf.png"))); // NOI18N
      lblGetDocumentation.addMouseListener(new MouseAdapter()
      {
         public void mouseClicked(MouseEvent evt)
         {
            lblGetDocumentationMouseClicked(evt);
         }
      });
      jPanel1.add(lblGetDocumentation, new AbsoluteConstraints(730, 0, 80, 60));

      jLabel8.setFont(new Font("Tahoma", Font.PLAIN, 9)); // NOI18N
      jLabel8.setHorizontalAlignment(SwingConstants.CENTER);
      jLabel8.setText("Get Documentation");
      jPanel1.add(jLabel8, new AbsoluteConstraints(730, 40, 80, 20));

      lblPendingByVersion.setFont(new Font("Tahoma", Font.PLAIN, 9)); // NOI18N
      lblPendingByVersion.setHorizontalAlignment(SwingConstants.CENTER);
      // Acts on one selected row whose column 3 reads pending..., see doPendingByVersion.
      lblPendingByVersion.setIcon(new ImageIcon(getClass().getResource("/mx/com/velrenex/gui/images/1367972837_script_error.png"))); // NOI18N
      lblPendingByVersion.addMouseListener(new MouseAdapter()
      {
         public void mouseClicked(MouseEvent evt)
         {
            lblPendingByVersionMouseClicked(evt);
         }
      });
      jPanel1.add(lblPendingByVersion, new AbsoluteConstraints(830, 0, 80, 60));

      jLabel9.setFont(new Font("Tahoma", Font.PLAIN, 9)); // NOI18N
      jLabel9.setHorizontalAlignment(SwingConstants.CENTER);
      jLabel9.setText("Execute Pending Script");
      jPanel1.add(jLabel9, new AbsoluteConstraints(820, 40, 100, 20));

      jLabel22.setText("Executed scripts:");
      jPanel1.add(jLabel22, new AbsoluteConstraints(810, 80, -1, -1));

      jLabel23.setText("Pending scripts:");
      jPanel1.add(jLabel23, new AbsoluteConstraints(810, 110, -1, -1));

      // Read-only count fields; no method in this class writes to them.
      txtExecutedScripts.setEditable(false);
      jPanel1.add(txtExecutedScripts, new AbsoluteConstraints(910, 80, 40, -1));

      txtPendingScripts.setEditable(false);
      jPanel1.add(txtPendingScripts, new AbsoluteConstraints(910, 110, 40, -1));

      // The panel is placed at 1050 by 610 although its preferred size was set to 945 by 551;
      // under AbsoluteLayout the constraint decides the size actually used.
      getContentPane().add(jPanel1, new AbsoluteConstraints(0, 0, 1050, 610));

      menuProject.setText("Project");

      subNewProject.setText("New Project");
      subNewProject.addMouseListener(new MouseAdapter()
      {
         public void mouseClicked(MouseEvent evt)
         {
            subNewProjectMouseClicked(evt);
         }
      });
      subNewProject.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            subNewProjectActionPerformed(evt);
         }
      });
      menuProject.add(subNewProject);

      subDeleteProject.setText("Delete Project");
      subDeleteProject.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            subDeleteProjectActionPerformed(evt);
         }
      });
      menuProject.add(subDeleteProject);

      subSetProject.setText("Set Project");
      subSetProject.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            subSetProjectActionPerformed(evt);
         }
      });
      menuProject.add(subSetProject);

      subNewVersion.setText("New Version");
      subNewVersion.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            subNewVersionActionPerformed(evt);
         }
      });
      menuProject.add(subNewVersion);

      subDeleteVersion.setText("Delete Version");
      subDeleteVersion.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            subDeleteVersionActionPerformed(evt);
         }
      });
      menuProject.add(subDeleteVersion);

      subSetVersion.setText("Set Version");
      subSetVersion.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            subSetVersionActionPerformed(evt);
         }
      });
      menuProject.add(subSetVersion);

      jMenuBar1.add(menuProject);

      menuScripts.setText("Scripts");

      // Scripts menu items call the same do* methods as the icon strip, so both paths share
      // prompts, selection checks and commands.
      subNewScript.setText("New Script");
      subNewScript.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            subNewScriptActionPerformed(evt);
         }
      });
      menuScripts.add(subNewScript);

      subDeleteScript.setText("Delete Script");
      subDeleteScript.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            subDeleteScriptActionPerformed(evt);
         }
      });
      menuScripts.add(subDeleteScript);

      subRunScript.setText("Run Script");
      subRunScript.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            subRunScriptActionPerformed(evt);
         }
      });
      menuScripts.add(subRunScript);

      subRunScriptPlus.setText("Run Scripts...");
      subRunScriptPlus.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            subRunScriptPlusActionPerformed(evt);
         }
      });
      menuScripts.add(subRunScriptPlus);

      subRollback.setText("Rollback");
      subRollback.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            subRollbackActionPerformed(evt);
         }
      });
      menuScripts.add(subRollback);

      subRollbackPlus.setText("Rollbacks...");
      subRollbackPlus.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            subRollbackPlusActionPerformed(evt);
         }
      });
      menuScripts.add(subRollbackPlus);

      subPendingByVersion.setText("Pending By Version");
      subPendingByVersion.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            subPendingByVersionActionPerformed(evt);
         }
      });
      menuScripts.add(subPendingByVersion);

      subPending.setText("Execute all pending");
      subPending.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            subPendingActionPerformed(evt);
         }
      });
      menuScripts.add(subPending);

      jMenuBar1.add(menuScripts);

      menuHelp.setText("Help");

      subReadme.setText("How to...");
      subReadme.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            subReadmeActionPerformed(evt);
         }
      });
      menuHelp.add(subReadme);

      subAbout.setText("About...");
      subAbout.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            subAboutActionPerformed(evt);
         }
      });
      menuHelp.add(subAbout);

      jMenuBar1.add(menuHelp);

      setJMenuBar(jMenuBar1);

      // Enter in the search field runs the same search as the Search button; pack then sizes the
      // frame from the absolute constraints of its content.
      txtSearchScriptName.addKeyListener(getTxtSearchScriptNameKeyLister());
      pack();
   }// </editor-fold>//GEN-END:initComponents

   /**
    * Icon strip New Project label; shares doNewProject with the New Project menu item.
    */
   private void jLabel1MouseClicked(MouseEvent evt)
   {//GEN-FIRST:event_jLabel1MouseClicked
      doNewProject();
   }//GEN-LAST:event_jLabel1MouseClicked

   /**
    * Reset the grid data.
    */
   public static void cleanGrid()
   {
      // A fresh model is installed rather than clearing rows, so any selection tied to the old
      // model is dropped and callers must fetch getModel again afterwards, as fillGrid does.
      DefaultTableModel newModel = new javax.swing.table.DefaultTableModel(
              new Object[][]
              {
         
      },
              new String[]
              {
                 "Version", "User", "Scirpt Name", "Execution Date"
              });

      gridScripts.setModel(newModel);

      // One width per header, in order; the loop indexes this array by column number, so a new
      // column needs a matching entry or the loop throws ArrayIndexOutOfBoundsException. These are
      // preferred widths that the table scales to fit, so 480 gives the script name most of the
      // row.
      int sizeColumns[] = new int[]
      {
         20, 10, 480, 30
      };

      for (int count = 0; count < gridScripts.getColumnCount(); count++)
      {
         TableColumn column = gridScripts.getColumnModel().getColumn(count);
         column.setPreferredWidth(sizeColumns[count]);
      }
   }

   private void doNewProject()
   {
      // A cancelled or blank prompt yields null and nothing is sent to the manager.
      Object data = showInputDialog("Enter the name of new project:");

      if (SystemUtils.isNotNull(data))
      {
         String nameOfProject = data.toString();

         // The project name is passed exactly as typed, surrounding spaces included, with
         // Command.NEW_PROJECT.
         ShowScriptsWorker worker = new ShowScriptsWorker(core, Command.NEW_PROJECT, nameOfProject);
         worker.execute();
      }
   }

   /**
    * Fill the projects combobox
    */
   public static void refreshComboProject()
   {
      String[] projects = DbSubversionFrame.getProjects();
      fillCombo(comboProject, projects);
   }

   /**
    * Fill the versions combobox
    */
   public static void refreshComboVersion()
   {
      // getSelectedItem must be non-null here or toString throws; getReleases refills comboVersion
      // and fillCombo then installs the same array once more.
      String selectedProjectName = comboProject.getSelectedItem().toString();
      String[] elementsOfCombo = DbSubversionFrame.getReleases(selectedProjectName);
      fillCombo(comboVersion, elementsOfCombo);
   }

   private void lblDeleteProjectMouseClicked(MouseEvent evt)
   {//GEN-FIRST:event_lblDeleteProjectMouseClicked
      doDeleteProject();
   }//GEN-LAST:event_lblDeleteProjectMouseClicked

   private void doDeleteProject()
   {
      // The typed name goes straight to Command.REMOVE_PROJECT with no confirmation, unlike the
      // run and rollback actions.
      Object data = showInputDialog("Name of project to delete:");

      if (SystemUtils.isNotNull(data))
      {
         String nameOfProject = data.toString();

         ShowScriptsWorker worker = new ShowScriptsWorker(core, Command.REMOVE_PROJECT, nameOfProject);
         worker.execute();
      }
   }

   private void rendererGrid(List<Map<String, String>> data)
   {
      if (SystemUtils.isEmptyList(data))
      {

      }
   }

   private void lblSetProjectMouseClicked(MouseEvent evt)
   {//GEN-FIRST:event_lblSetProjectMouseClicked
      doSetProject();
   }//GEN-LAST:event_lblSetProjectMouseClicked

   private void doSetProject()
   {
      Object data = showInputDialog("Set Project:");

      if (SystemUtils.isNotNull(data))
      {
         String projectName = data.toString();
         // Echoes the accepted name to standard output before handing it to the manager.
         System.out.println("Data:" + projectName);

         // set project
         ShowScriptsWorker worker = new ShowScriptsWorker(core, Command.SET_PROJECT, projectName);
         // Only the name travels with Command.SET_PROJECT; the project combo selection is not
         // changed to match it here.
         worker.execute();
      }
   }

   private void lblNewVersionMouseClicked(MouseEvent evt)
   {//GEN-FIRST:event_lblNewVersionMouseClicked
      doNewVersion();
   }//GEN-LAST:event_lblNewVersionMouseClicked

   private void doNewVersion()
   {
      Object data = showInputDialog("Enter the name of new version:");

      if (SystemUtils.isNotNull(data))
      {
         String releaseName = data.toString();
         System.out.println("Data:" + releaseName);
         // A valid shared default project skips the confirmation entirely, leaving opcion at
         // YES_OPTION so the release is created at once.
         String projectName = DbSubversionConstants.defaultProject;
         int opcion = JOptionPane.YES_OPTION;

         if (!SystemUtils.isValid(projectName))
         {
            // Otherwise the combo's selected project becomes the shared default only once the
            // user answers Yes, so after a No the next release asks again.
            projectName = comboProject.getSelectedItem().toString();
            // showConfirmDialog returns YES_OPTION for Yes; No, Cancel and closing the dialog give
            // other values, and all of these skip the worker.
            opcion = JOptionPane.showConfirmDialog(null, "DbSubversion will create a new release into project [" + projectName + "], are you sure?");
         }

         if (opcion == JOptionPane.YES_OPTION)
         {
            // Only the release name is passed with Command.NEW_RELEASE; the project chosen above
            // is not part of the worker's arguments.
            DbSubversionConstants.defaultProject = projectName;
            ShowScriptsWorker worker = new ShowScriptsWorker(core, Command.NEW_RELEASE, releaseName);
            worker.execute();
         }
      }
   }

   private void lblDeleteVersionMouseClicked(MouseEvent evt)
   {//GEN-FIRST:event_lblDeleteVersionMouseClicked
      doDeleteVersion();
   }//GEN-LAST:event_lblDeleteVersionMouseClicked

   private void doDeleteVersion()
   {
      Object data = showInputDialog("Enter the name of version to delete:");

      if (SystemUtils.isNotNull(data))
      {
         String nameOfRelease = data.toString();

         // Like project deletion, the typed release name goes to Command.REMOVE_RELEASE with no
         // confirmation.
         ShowScriptsWorker worker = new ShowScriptsWorker(core, Command.REMOVE_RELEASE, nameOfRelease);
         worker.execute();
      }
   }

   private void lblSetVersionMouseClicked(MouseEvent evt)
   {//GEN-FIRST:event_lblSetVersionMouseClicked
      doSetVersion();
   }//GEN-LAST:event_lblSetVersionMouseClicked

   private void doSetVersion()
   {
      Object data = showInputDialog("Set Version:");

      if (SystemUtils.isNotNull(data))
      {
         String releaseName = data.toString();
         System.out.println("Data:" + releaseName);

         // Only the release name travels with Command.SET_RELEASE; the version combo selection is
         // not changed to match it.
         ShowScriptsWorker worker = new ShowScriptsWorker(core, Command.SET_RELEASE, releaseName);
         worker.execute();
      }
   }

   private void lblNewScriptMouseClicked(MouseEvent evt)
   {//GEN-FIRST:event_lblNewScriptMouseClicked
      doNewScript();



   }//GEN-LAST:event_lblNewScriptMouseClicked

   private void doNewScript()
   {
      Object data = showInputDialog("Enter the new script name:");

      if (SystemUtils.isNotNull(data))
      {
         String scriptName = data.toString();
         System.out.println("Data:" + scriptName);

         // The status refresh below is started right after this worker, without this method
         // waiting for the ADD command to finish.
         ShowScriptsWorker worker = new ShowScriptsWorker(core, Command.ADD, scriptName);
         worker.execute();

         doShowAll();
      }
   }

   private void lblDeleteScriptMouseClicked(MouseEvent evt)
   {//GEN-FIRST:event_lblDeleteScriptMouseClicked
      doDeleteScript();
   }//GEN-LAST:event_lblDeleteScriptMouseClicked

   private void doDeleteScript()
   {
      Object data = showInputDialog("Enter the script name to delete:");

      if (SystemUtils.isNotNull(data))
      {
         String nameOfProject = data.toString();
         System.out.println("Data:" + nameOfProject);

         try
         {
            // The file is removed from the scripts folder of the current project and release.
            File script = new File(DbSubversionConstants.getScriptsPath(), nameOfProject);

            if (script.isFile() && script.delete())
               doShowAll();
            else
               JOptionPane.showMessageDialog(null, "The script " + nameOfProject + " does not exist in " + script.getParent());
         }
         catch (DbSubversionException e)
         {
            e.printStackTrace();
         }
      }
   }

   private void lblRunScriptMouseClicked(MouseEvent evt)
   {//GEN-FIRST:event_lblRunScriptMouseClicked
      doRunScript();
   }//GEN-LAST:event_lblRunScriptMouseClicked

   private void doRunScript()
   {
      // The only gate is this confirmation; any answer other than Yes leaves the database
      // untouched.
      int opcion = JOptionPane.showConfirmDialog(null, "This option will execute all pending scripts, are you sure?");
      System.out.println("Data:" + opcion);

      if (opcion == JOptionPane.YES_OPTION)
      {
         // Command.UP receives the literal argument "1" unchanged, then a STATUS worker is started
         // to reload the grid.
         ShowScriptsWorker worker = new ShowScriptsWorker(core, Command.UP, "1");
         worker.execute();
         doShowAll();
      }
   }

   private void lblRunScriptPlusMouseClicked(MouseEvent evt)
   {//GEN-FIRST:event_lblRunScriptPlusMouseClicked
      doRunScriptPlus();
   }//GEN-LAST:event_lblRunScriptPlusMouseClicked

   private void doRunScriptPlus()
   {
      // Exactly one selected row is required; its column 0 version is sent with Command.VERSION.
      // Example: selecting one row whose version cell shows 2.1 sends VERSION with "2.1";
      // selecting none or two rows only shows the message.
      int[] selectedRows = gridScripts.getSelectedRows();

      if (selectedRows != null && selectedRows.length == 1)
      {
         int rowStart = selectedRows[0];

         Object v1 = gridScripts.getModel().getValueAt(rowStart, 0);
         String firstVersion = SystemUtils.isNotNull(v1) ? v1.toString() : null;

         // A row whose version cell is null or fails SystemUtils.isValid is skipped silently, with
         // no message.
         if (SystemUtils.isValid(firstVersion))
         {
            ShowScriptsWorker worker = new ShowScriptsWorker(core, Command.VERSION, firstVersion);
            worker.execute();
         }
      }
      else
         JOptionPane.showMessageDialog(null, "Select 1 row of the grid to execute scripts.");
   }

   private void lblRollbackMouseClicked(MouseEvent evt)
   {//GEN-FIRST:event_lblRollbackMouseClicked
      doRollback();
   }//GEN-LAST:event_lblRollbackMouseClicked

   private void doRollback()
   {
      // Same Yes-only gate as doRunScript, here for a rollback.
      int opcion = JOptionPane.showConfirmDialog(null, "This option will execute a rollback script section, are you sure?");

      if (opcion == JOptionPane.YES_OPTION)
      {
         // Command.DOWN receives the literal argument "1", and the grid is then refreshed through
         // doShowAll.
         ShowScriptsWorker worker = new ShowScriptsWorker(core, Command.DOWN, "1");
         worker.execute();
         doShowAll();
      }
   }

   private void lblRollbackPlusMouseClicked(MouseEvent evt)
   {//GEN-FIRST:event_lblRollbackPlusMouseClicked
      doRollbackPlus();
   }//GEN-LAST:event_lblRollbackPlusMouseClicked

   private void doRollbackPlus()
   {
      doRunScriptPlus();
   }

   private void lblShowMouseClicked(MouseEvent evt)
   {//GEN-FIRST:event_lblShowMouseClicked
      // Show Scripts icon; reloads the grid through a STATUS worker.
      doShowAll();
   }//GEN-LAST:event_lblShowMouseClicked

   private void subNewProjectMouseClicked(MouseEvent evt)
   {//GEN-FIRST:event_subNewProjectMouseClicked
      doNewProject();
   }//GEN-LAST:event_subNewProjectMouseClicked

   private void subNewProjectActionPerformed(ActionEvent evt)
   {//GEN-FIRST:event_subNewProjectActionPerformed
      doNewProject();
   }//GEN-LAST:event_subNewProjectActionPerformed

   /**
    * Project and version menu items delegate to the same do* prompts as the icon strip, so null
    * checks and commands stay in one place.
    */
   private void subDeleteProjectActionPerformed(ActionEvent evt)
   {//GEN-FIRST:event_subDeleteProjectActionPerformed
      doDeleteProject();
   }//GEN-LAST:event_subDeleteProjectActionPerformed

   private void subSetProjectActionPerformed(ActionEvent evt)
   {//GEN-FIRST:event_subSetProjectActionPerformed
      doSetProject();
   }//GEN-LAST:event_subSetProjectActionPerformed

   private void subNewVersionActionPerformed(ActionEvent evt)
   {//GEN-FIRST:event_subNewVersionActionPerformed
      doNewVersion();
   }//GEN-LAST:event_subNewVersionActionPerformed

   private void subDeleteVersionActionPerformed(ActionEvent evt)
   {//GEN-FIRST:event_subDeleteVersionActionPerformed
      doDeleteVersion();
   }//GEN-LAST:event_subDeleteVersionActionPerformed

   private void subSetVersionActionPerformed(ActionEvent evt)
   {//GEN-FIRST:event_subSetVersionActionPerformed
      doSetVersion();
   }//GEN-LAST:event_subSetVersionActionPerformed

   /**
    * Script menu items delegate to the same methods as the icon strip labels.
    */
   private void subNewScriptActionPerformed(ActionEvent evt)
   {//GEN-FIRST:event_subNewScriptActionPerformed
      doNewScript();
   }//GEN-LAST:event_subNewScriptActionPerformed

   private void subDeleteScriptActionPerformed(ActionEvent evt)
   {//GEN-FIRST:event_subDeleteScriptActionPerformed
      doDeleteScript();
   }//GEN-LAST:event_subDeleteScriptActionPerformed

   private void subRunScriptActionPerformed(ActionEvent evt)
   {//GEN-FIRST:event_subRunScriptActionPerformed
      doRunScript();
   }//GEN-LAST:event_subRunScriptActionPerformed

   private void subRunScriptPlusActionPerformed(ActionEvent evt)
   {//GEN-FIRST:event_subRunScriptPlusActionPerformed
      doRunScriptPlus();
   }//GEN-LAST:event_subRunScriptPlusActionPerformed

   private void subRollbackActionPerformed(ActionEvent evt)
   {//GEN-FIRST:event_subRollbackActionPerformed
      doRollback();
   }//GEN-LAST:event_subRollbackActionPerformed

   private void subRollbackPlusActionPerformed(ActionEvent evt)
   {//GEN-FIRST:event_subRollbackPlusActionPerformed
      doRollbackPlus();
   }//GEN-LAST:event_subRollbackPlusActionPerformed

   private void subGenerateScriptActionPerformed(ActionEvent evt)
   {//GEN-FIRST:event_subGenerateScriptActionPerformed
      doGenerateScript();
   }//GEN-LAST:event_subGenerateScriptActionPerformed

   private void btnSetProjectVersionActionPerformed(ActionEvent evt)
   {//GEN-FIRST:event_btnSetProjectVersionActionPerformed
      // The selection is read before the lock state is checked; a null selection becomes a null
      // name.
      Object selectedProject = comboProject.getSelectedItem();
      Object selectedRelease = comboVersion.getSelectedItem();
      String projectName = selectedProject != null ? selectedProject.toString() : null;
      String releaseName = selectedRelease != null ? selectedRelease.toString() : null;

      try
      {
         // Unlocking only resets the flag and caption; the manager keeps whatever project and
         // release were set last.
         if (isBlocked)
         {
            isBlocked = false;
            btnSetProjectVersion.setText("Set Project/Version");
         }
         else
         {
            // Both names valid: apply them and lock. Trace: project A with release R calls
            // setProjectRelease(A, R), isBlocked becomes true, the caption turns Unlock and the
            // combos are disabled below.
            if (SystemUtils.isValid(projectName) && SystemUtils.isValid(releaseName))
            {
               core.setProjectRelease(projectName, releaseName);
               isBlocked = true;
               btnSetProjectVersion.setText("Unlock");
            }
            else
            {
               // With only a valid project, it is applied with a possibly null release and nothing
               // is locked, so the combos stay enabled.
               if (SystemUtils.isValid(projectName))
                  core.setProjectRelease(projectName, releaseName);

            }
         }

         // Inside the try, so if setProjectRelease throws, the flag, caption and enabled state all
         // keep their previous values.
         comboProject.setEnabled(!isBlocked);
         comboVersion.setEnabled(!isBlocked);
      }
      catch (DbSubversionException e)
      {
         // The failure is printed to standard error and shown to the user.
         e.printStackTrace();
         JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
      }
   }//GEN-LAST:event_btnSetProjectVersionActionPerformed

   private void comboProjectItemStateChanged(ItemEvent evt)
   {//GEN-FIRST:event_comboProjectItemStateChanged
      // TODO add your handling code here:
   }//GEN-LAST:event_comboProjectItemStateChanged

   private void comboProjectActionPerformed(ActionEvent evt)
   {//GEN-FIRST:event_comboProjectActionPerformed
      // Every project change reloads the release list; getSelectedItem must be non-null or
      // toString throws.
      String selectedProjectName = comboProject.getSelectedItem().toString();
      String[] elementsOfCombo = DbSubversionFrame.getReleases(selectedProjectName);
      fillCombo(comboVersion, elementsOfCombo);
   }//GEN-LAST:event_comboProjectActionPerformed

   private void subPendingByVersionActionPerformed(ActionEvent evt)
   {//GEN-FIRST:event_subPendingByVersionActionPerformed
      doPendingByVersion();
   }//GEN-LAST:event_subPendingByVersionActionPerformed

   private void subPendingActionPerformed(ActionEvent evt)
   {//GEN-FIRST:event_subPendingActionPerformed
      // The worker shows the scripts again once every pending one has run.
      ShowScriptsWorker worker = new ShowScriptsWorker(core, Command.PENDING);
      worker.execute();
   }//GEN-LAST:event_subPendingActionPerformed

   private void lblGenerateMasterScriptMouseClicked(MouseEvent evt)
   {//GEN-FIRST:event_lblGenerateMasterScriptMouseClicked
      // Master-script icon; see doGenerateScript for the two-row selection rule.
      doGenerateScript();
   }//GEN-LAST:event_lblGenerateMasterScriptMouseClicked

   private void lblGetDocumentationMouseClicked(MouseEvent evt)
   {//GEN-FIRST:event_lblGetDocumentationMouseClicked
      // Documentation icon; same two-row rule as the master script, see doGenerateDocumentation.
      doGenerateDocumentation();
   }//GEN-LAST:event_lblGetDocumentationMouseClicked

   private void subReadmeActionPerformed(ActionEvent evt)
   {//GEN-FIRST:event_subReadmeActionPerformed
      // The help text goes to the console window, which is shown with it.
      ShowScriptsWorker worker = new ShowScriptsWorker(core, Command.HELP);
      worker.execute();
      btnViewConsoleActionPerformed(evt);
   }//GEN-LAST:event_subReadmeActionPerformed

   private void btnViewConsoleActionPerformed(ActionEvent evt)
   {//GEN-FIRST:event_btnViewConsoleActionPerformed
      // Shows the console built in the constructor; an already visible console is left as it is.
      if (!consoleFrame.isVisible())
         consoleFrame.setVisible(true);
   }//GEN-LAST:event_btnViewConsoleActionPerformed

   private void subAboutActionPerformed(ActionEvent evt)
   {//GEN-FIRST:event_subAboutActionPerformed

      // Lazy creation keeps one About window per frame, reused on later clicks.
      if (aboutFrame == null)
         aboutFrame = new DbSubversionAbout();

      if (!aboutFrame.isVisible())
         aboutFrame.setVisible(true);
   }//GEN-LAST:event_subAboutActionPerformed

   private void lblPendingByVersionMouseClicked(MouseEvent evt)
   {//GEN-FIRST:event_lblPendingByVersionMouseClicked

      // Pending icon; see doPendingByVersion for the single-row and status checks.
      doPendingByVersion();
   }//GEN-LAST:event_lblPendingByVersionMouseClicked

   private void btnSearchScriptByNameActionPerformed(ActionEvent evt)
   {//GEN-FIRST:event_btnSearchScriptByNameActionPerformed
      // Same search as pressing Enter in the search field.
      doSearchScriptByName();
   }//GEN-LAST:event_btnSearchScriptByNameActionPerformed

   /**
    * This method load all projects in combos.
    */
   public void loadAllComboProjects()
   {

      // Instance-level twin of refreshComboProject; neither one updates the version combo.
      String[] elementsOfCombo = DbSubversionFrame.getProjects();
      fillCombo(comboProject, elementsOfCombo);
   }

   /**
    * This method loads all projects
    */
   public static String[] getProjects()
   {
      // core must already be assigned, which the constructor ensures before initComponents makes
      // the first call. An empty list becomes a zero-length array instead of null.
      List<String> projects = core.getAllProjects();

      String[] elementsOfCombo = null;

      if (!SystemUtils.isEmptyList(projects))
      {
         elementsOfCombo = new String[projects.size()];

         int counter = 0;

         // Copies in list order, so the combo shows projects in the order the manager returned
         // them.
         for (String project : projects)
            elementsOfCombo[counter++] = project;

         return elementsOfCombo;
      }
      else
         elementsOfCombo = new String[0];

      return elementsOfCombo;
   }

   /**
    * This method refresh the versions combobox, based on project name.
    *
    * @param selectedProjectName
    *
    * @return String[]
    */
   public static String[] getReleases(final String selectedProjectName)
   {
      String[] elementsOfCombo = new String[0];

      try
      {
         // Besides returning the array, this method also installs it in comboVersion, whichever
         // combo the caller meant to fill.
         List<String> releases = core.getAllReleaseByProjectName(selectedProjectName);

         if (!SystemUtils.isEmptyList(releases))
         {
            elementsOfCombo = new String[releases.size()];

            int counter = 0;

            for (String release : releases)
               elementsOfCombo[counter++] = release;
         }
         else
            elementsOfCombo = new String[0];

         fillCombo(comboVersion, elementsOfCombo);
      }
      catch (DbSubversionException e)
      {
         // A DbSubversionException can only come from the lookup, before the array is built, so in
         // that case an empty array is returned and comboVersion keeps its old model.
         e.printStackTrace();
      }
      return elementsOfCombo;
   }

   /**
    * This method receive the combo and set elements.
    *
    * @param combo
    * @param elements
    */
   public static void fillCombo(
           final JComboBox combo, 
           final String[] elements)
   {
      // A null combo is ignored; an empty element array installs an empty model, so the combo is
      // cleared rather than left with stale entries.
      if (SystemUtils.isNotNull(combo))
      {
         if (!SystemUtils.isEmptyList(elements))
         {
            // DefaultComboBoxModel built from a non-empty array selects its first element, so the
            // combo shows the first entry after each refill.
            DefaultComboBoxModel model = new DefaultComboBoxModel(elements);
            combo.setModel(model);
         }
         else
         {
            DefaultComboBoxModel model = new DefaultComboBoxModel(new String[0]);
            combo.setModel(model);
         }
      }
   }

   private void doGenerateScript()
   {
      // Needs exactly two selected rows; getSelectedRows returns indices in ascending order, so
      // rowStart is the upper of the two rows.
      int[] selectedRows = gridScripts.getSelectedRows();

      if (selectedRows != null && selectedRows.length == 2)
      {
         int rowStart = selectedRows[0];
         int rowEnd = selectedRows[1];

         Object v1 = gridScripts.getModel().getValueAt(rowStart, 0);
         Object v2 = gridScripts.getModel().getValueAt(rowEnd, 0);

         String firstVersion = SystemUtils.isNotNull(v1) ? v1.toString() : null;
         String lastVersion = SystemUtils.isNotNull(v2) ? v2.toString() : null;

         // Both version cells must be valid; otherwise nothing happens and no message is shown.
         if (SystemUtils.isValid(firstVersion) && SystemUtils.isValid(lastVersion))
         {
            // Two GETSCRIPT workers are started, the second with the versions swapped. Example:
            // rows with versions 1.0 and 1.3 produce {1.0, 1.3, "0"} then {1.3, 1.0, "0"}; the
            // trailing "0" is passed through unchanged.
            String[] params = new String[]
            {
               firstVersion, lastVersion, "0"
            };

            ShowScriptsWorker worker = new ShowScriptsWorker(core, Command.GETSCRIPT, params);
            worker.execute();

            params = new String[]
            {
               lastVersion, firstVersion, "0"
            };

            ShowScriptsWorker worker2 = new ShowScriptsWorker(core, Command.GETSCRIPT, params);
            worker2.execute();
         }
      }
      else
         JOptionPane.showMessageDialog(null, "Select 2 rows of the grid to generate master script between 2 scripts.");
   }

   private void doGenerateDocumentation()
   {
      // Same two-row selection rule and the same swapped second call as doGenerateScript, but with
      // Command.DOCUMENTATION.
      int[] selectedRows = gridScripts.getSelectedRows();

      if (selectedRows != null && selectedRows.length == 2)
      {
         int rowStart = selectedRows[0];
         int rowEnd = selectedRows[1];

         Object v1 = gridScripts.getModel().getValueAt(rowStart, 0);
         Object v2 = gridScripts.getModel().getValueAt(rowEnd, 0);

         String firstVersion = SystemUtils.isNotNull(v1) ? v1.toString() : null;
         String lastVersion = SystemUtils.isNotNull(v2) ? v2.toString() : null;

         // Invalid or null version cells stop here silently, just as in doGenerateScript.
         if (SystemUtils.isValid(firstVersion) && SystemUtils.isValid(lastVersion))
         {
            String[] params = new String[]
            {
               firstVersion, lastVersion, "0"
            };

            ShowScriptsWorker worker = new ShowScriptsWorker(core, Command.DOCUMENTATION, params);
            worker.execute();

            params = new String[]
            {
               lastVersion, firstVersion, "0"
            };

            ShowScriptsWorker worker2 = new ShowScriptsWorker(core, Command.DOCUMENTATION, params);
            worker2.execute();
         }
      }
      else
         JOptionPane.showMessageDialog(null, "Select 2 rows of the grid to generate documentation between 2 scripts.");
   }

   private void doShowAll()
   {
      // STATUS takes no argument, so null is passed; this is the refresh used after adding,
      // running and rolling back scripts.
      ShowScriptsWorker worker = new ShowScriptsWorker(core, Command.STATUS, null);
      worker.execute();
   }

   private void doPendingByVersion()
   {
      // Needs exactly one selected row; column 0 supplies the version and column 3, headed
      // Execution Date, is checked for the pending marker.
      int[] selectedRows = gridScripts.getSelectedRows();

      if (selectedRows != null && selectedRows.length == 1)
      {
         int rowStart = selectedRows[0];

         Object v1 = gridScripts.getModel().getValueAt(rowStart, 0);
         Object status = gridScripts.getModel().getValueAt(rowStart, 3);

         String firstVersion = SystemUtils.isNotNull(v1) ? v1.toString() : null;
         String statusStr = SystemUtils.isNotNull(status) ? status.toString() : null;

         if (SystemUtils.isValid(firstVersion))
         {
            // Case-insensitive match on the literal text pending..., so PENDING... passes, while a
            // date value or a null cell is refused with a message.
            if ("pending...".equalsIgnoreCase(statusStr))
            {
               String[] params = new String[]
               {
                  firstVersion
               };

               // The parameter array carries only the version, not the status that was checked.
               ShowScriptsWorker worker = new ShowScriptsWorker(core, Command.PENDING_BY_VERSION, params);
               worker.execute();
            }
            else
               JOptionPane.showMessageDialog(null, "The selected row is not pending, please select another row");
         }
      }
      else
         JOptionPane.showMessageDialog(null, "Select 1 row of the grid to execute the pending script.");
   }

   private void doSearchScriptByName()
   {
      // The field text is sent as is, with no trim or blank check, so an empty field still starts
      // a STATUS_FINDSCRIPT search with an empty string.
      String[] params = new String[]
      {
         txtSearchScriptName.getText()
      };

      ShowScriptsWorker worker2 = new ShowScriptsWorker(core, Command.STATUS_FINDSCRIPT, params);
      worker2.execute();
   }

   /**
    * This method refills the grid with some data.
    *
    * @param dataGrid
    */
   private static void fillGrid(final List<Map<String, String>> dataGrid)
   {
      // Starts from a fresh model, so rows from earlier calls are dropped before the new ones are
      // added.
      cleanGrid();

      // Must be read after cleanGrid because cleanGrid replaced the model; the cast holds because
      // cleanGrid always installs a DefaultTableModel.
      DefaultTableModel model = (DefaultTableModel) gridScripts.getModel();

      for (Map<String, String> record : dataGrid)
      {
         // Cells are taken in the map's iteration order, not by key, so each record must iterate
         // in Version, User, script name, Execution Date order to land under the right headers.
         Collection<String> values = record.values();
         // Row length follows the record size; DefaultTableModel then pads a shorter row with
         // nulls, or cuts a longer one, to the four columns.
         Object[] rowInfo = new Object[values != null ? values.size() : 0];

         int count = 0;

         for (String value : values)
         {
            rowInfo[count] = value;
            count++;
         }

         model.addRow(rowInfo);
      }
   }

   /**
    * Returns a new listener on each call; only keyPressed acts, running doSearchScriptByName on
    * Enter, and initComponents attaches one instance to the search field.
    */
   public KeyListener getTxtSearchScriptNameKeyLister()
   {
      KeyListener enterKeyListener = new KeyListener()
      {
         @Override
         public void keyTyped(KeyEvent e)
         {
         }

         @Override
         public void keyReleased(KeyEvent e)
         {
         }

         @Override
         public void keyPressed(KeyEvent e)
         {
            if (e.getKeyCode() == KeyEvent.VK_ENTER)
               doSearchScriptByName();
         }
      };

      return enterKeyListener;
   }

   /**
    * @param args the command line arguments
    */
   public static void main(String args[])
   {
      /*
       * Set the Nimbus look and feel
       */
      //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
       /*
       * If Nimbus is not available, stay with the default look and feel.
       */
      try
      {
         // Looks for the Nimbus look and feel among the installed ones and stops at the first
         // match; if none matches, the default look and feel stays.
         for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels())
         {
            // A new manager is assigned on every pass of the loop, so by the time the frame is
            // built core is already set and the constructor keeps it; with no installed look and
            // feels, the constructor creates it instead.
            core = new DbSubversionManager();

            if ("Nimbus".equals(info.getName()))
            {
               UIManager.setLookAndFeel(info.getClassName());
               break;
            }
         }


      }
      catch (ClassNotFoundException ex)
      {
         // Look-and-feel failures are logged at SEVERE and startup continues with the current look
         // and feel.
         Logger.getLogger(DbSubversionFrame.class.getName()).log(Level.SEVERE, null, ex);
      }
      catch (InstantiationException ex)
      {
         Logger.getLogger(DbSubversionFrame.class.getName()).log(Level.SEVERE, null, ex);
      }
      catch (IllegalAccessException ex)
      {
         Logger.getLogger(DbSubversionFrame.class.getName()).log(Level.SEVERE, null, ex);
      }
      catch (UnsupportedLookAndFeelException ex)
      {
         Logger.getLogger(DbSubversionFrame.class.getName()).log(Level.SEVERE, null, ex);
      }
      //</editor-fold>

      /**
       * Create and display the form
       */
      EventQueue.invokeLater(new Runnable()
      {
         @Override
         public void run()
         {
            // The frame is built and shown on the event dispatch thread, so initComponents and its
            // manager queries run there too.
            new DbSubversionFrame().setVisible(true);
         }
      });
   }
}
