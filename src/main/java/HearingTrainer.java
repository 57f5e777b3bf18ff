/*
 * Builds and runs a Swing listening trainer that picks random entries from a chosen list without
 * repeating one, plays each entry's audio through an AudioPlayer with optional background noise,
 * and can show the entry's text as the solution. The constructor loads saved preferences, builds
 * the advanced settings panel and then the main window, and disables controls until a list is
 * chosen. Choosing a list in the combo box reads its samples through Reader and resets the draw
 * state. Start, Next and Repeat then draw or reuse an index and play it, while Solution shows the
 * text at the current index. Slider, radio and check box listeners keep shared fields such as the
 * voice index, noise key and font size in step, and closing the window writes the font size and
 * volume back to the preferences.
 */
import com.bulenkov.iconloader.IconLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.reflect.InvocationTargetException;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Trainingsprogramm für CI-Träger. 
 * Es werden zufällig ausgewählte Einträge einer Liste ohne Wiederholung abgespielt, 
 * die Lösung kann anschließend angezeigt werden.
 * Die wichtigsten Steuerelemente sind der Start-/Weiter-Button, die Volume-Bar und der Lösungs-Button.
*/
public class HearingTrainer extends JFrame {
    /**
     * Initial text of the info label above the settings; listBoxListener later overwrites that
     * label with a blank or with a prompt.
     */
    static String info = "Bitte eine Liste auswählen.";
    
    /**
     * Text of the status line at the bottom of the window; clicking that line opens the dialog
     * built in startDialog.
     */
    static String copyright = "Copyright 2017, Max Mustermann, Jonas Probe, Musterakademie Nordstadt";
    
    /**
     * Appears after "Version: " in the startDialog message.
     */
    static String versNumb = "1.0.3";

    /**
     * Used both as the title of jf_mainWindow and as the first line of the startDialog message.
     */
    static String titleName = "OLCIT – Oldenburger CI-Trainer";
    
    /**
     * All panels are added to this separate frame, not to the frame the class extends; that outer
     * frame appears only as the argument of updateComponentTreeUI and as the parent of the about
     * dialog.
     */
    JFrame jf_mainWindow;

    /**
     * Panels of the main layout: jp_main holds jp_top, jp_center, jp_bottom and the advanced
     * settings panel, and each of those holds the smaller panels listed below; createWindowContent
     * builds and nests them.
     */
    JPanel jp_main;
    JPanel jp_top;
    JPanel jp_center;
    JPanel jp_bottom;
    JPanel jp_settings;
    JPanel jp_info;
    JPanel jp_list;
    JPanel jp_solution;
    JPanel jp_statusLine;
    JPanel jp_navi;
    JPanel jp_gain;
    /**
     * Empty panels with the background colour, placed at the west and east edges of the frame as
     * side margins.
     */
    JPanel jp_gapRight;
    JPanel jp_gapLeft;
    
    JPanel jp_voice;
    JPanel jp_noise;
    JPanel jp_selcLists;

    // AdvSettings
    JPanel jp_advSetting_main;
    /**
     * Holds the three noise-type radio buttons; createAdvSettingWindowContent fills it and
     * noiseCheckBoxListener enables or disables it together with its buttons.
     */
    JPanel jp_advSetting_noise;
    /**
     * Outer container of the advanced settings, added at the east side of jp_main; it must exist
     * before createWindowContent runs.
     */
    JPanel jp_advSettings;
    JPanel jp_fontSize;
    
    /**
     * Start is enabled only after a list is chosen and is disabled again after its first press, so
     * later items come from Next; Repeat and Solution work on the current index i_randomnumber.
     */
    JButton jb_start;
    JButton jb_next;
    JButton jb_repeat;
    JButton jb_solution;

    JLabel jl_startlogo;
    JLabel jl_infoText;
    JLabel jl_statusLine;

    /**
     * Its 0 to 100 value is scaled by 0.01 and turned into decibels by leveldB whenever it is
     * passed to the player.
     */
    JSlider jsl_volume;
    /**
     * Ranges from -12 to 0 and is passed unchanged to the player on every play and on every
     * change; it is enabled only while the noise check box is ticked.
     */
    JSlider jsl_advSetting_difficulty;
    JSlider jsl_fontSize;

    ButtonGroup bg_select_voice;
    ButtonGroup bg_advSetting_noise;
    
    /**
     * Voice choice; voiceListener maps the female button to index 0 and the male button to index 1
     * in i_voisePath.
     */
    JRadioButton jrb_female;
    JRadioButton jrb_male;
    JRadioButton jrb_swoosh;
    JRadioButton jrb_cocktail;
    JRadioButton jrb_street;
    
    /**
     * Whether noise is requested; its state is read at each playFile call, and changing it enables
     * or disables the advanced noise controls.
     */
    JCheckBox jcb_isNoise;

    /**
     * Shows the list labels read from the index file; listBoxListener maps each label to a data
     * file by exact text.
     */
    JComboBox<String> jcomb_list;
    String[] listitems;
    
    /**
     * Shows the solution text; it stays hidden behind the start logo until newList makes it
     * visible.
     */
    JTextPane jtp_solution;
    
    /**
     * Shared paragraph style of the solution pane; fontSizeSliderListener updates its font size
     * and reapplies it to styledoc.
     */
    SimpleAttributeSet styleset;
    StyledDocument styledoc;
    
    /**
     * Colours used across the panels for background, text, line borders and border titles;
     * co_mouseOver replaces the status line text colour while the pointer is over it.
     */
    Color co_backgr = Color.decode("#40707F");
    Color co_text = Color.decode("#ffffff");
    Color co_buttonText = Color.decode("#1ed760");
    Color co_border = Color.decode("#5E787F");
    Color co_borderText = Color.decode("#ffffff");
    Color co_statusLine = Color.decode("#1ed760");
    Color co_mouseOver = Color.decode("#b5b4b4");
    
    /**
     * Samples of the list in use, read by Reader.SampleReader; null until a list is chosen and
     * again whenever the prompt entry is selected.
     */
    Sample[] lists;

    /**
     * Index into lists of the item currently played; -1 right after newList, then set by
     * randomNumber and read again by Repeat and Solution.
     */
    int i_randomnumber;
    /**
     * Number of filled slots in i_randomarray, which is also the number of items drawn from the
     * current list so far.
     */
    int i_randomcounter;
    /**
     * Voice index passed to Sample.getPath and getRmsValue: 0 for the female button, 1 for the
     * male button. The int default of 0 matches the female button, which starts selected.
     */
    int i_voisePath;
    /**
     * Indices already drawn from the current list, in the order drawn, with -1 in unused slots;
     * its length comes from the line count of the list file.
     */
    int[] i_randomarray;

    /**
     * Noise key sent to the player; its starting value matches the noise radio button that starts
     * selected, because that selection is made before noiseListener is attached.
     */
    String str_whichNoise = "white_noise";
    
    /**
     * Helpers kept for the whole run: img_load builds images from resource paths, reader reads
     * list files, and player plays audio and exposes the isPlaying flag checked by the buttons.
     */
    ImageLoader img_load = new ImageLoader();
    Reader reader = new Reader();
    AudioPlayer player = new AudioPlayer();
    /**
     * Created in loadPreferences and used again in WinListener to save settings when the window
     * closes.
     */
    Preferences set;

    /**
     * Starting value of the volume slider, taken from the preferences; it must lie within 0 to
     * 100, because the JSlider constructor throws IllegalArgumentException for a value outside its
     * range.
     */
    int defaultGain;

    /**
     * Solution font size in points, loaded from the preferences, updated by fontSizeSliderListener
     * and saved on close; at start it must lie within the 12 to 50 range of the font slider.
     */
    int fontSize;
    
    /**
    * Konstruktor 
    */
    public HearingTrainer() {
       
    	// Sets the look and feel before any component is created, so every component built
    	// afterwards takes it.
    	lookAndFeel();

    	jf_mainWindow = new JFrame(titleName);
        jf_mainWindow.setBackground(co_backgr);
        jf_mainWindow.setLayout(new BorderLayout());
        // 950 by 600 is both the starting size and the minimum size of the window.
        jf_mainWindow.setSize(950, 600);
        jf_mainWindow.setMinimumSize(new Dimension(950,600));
        jf_mainWindow.setMaximumSize(new Dimension(1920,1200));
        // With EXIT_ON_CLOSE, JFrame passes the closing event to WinListener before exiting, which
        // gives the preferences a chance to be written.
        jf_mainWindow.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        jf_mainWindow.setResizable(true);
        // A null argument centres the window on the screen.
        jf_mainWindow.setLocationRelativeTo(null);
        jf_mainWindow.setIconImage(img_load.newImage("res/graphics/icons/titlebar_icon.png"));
        jf_mainWindow.addWindowListener(new WinListener());
        
        // The order of these calls matters: loadPreferences sets defaultGain and fontSize used by
        // both sliders, the advanced panel must exist before createWindowContent adds
        // jp_advSettings to jp_main, and startConfig works on components made by both builders.
        loadPreferences();
        createAdvSettingWindowContent();
        createWindowContent();
        startConfig();
        
        // Shown only after all content is added, so the first layout already includes every panel.
        jf_mainWindow.setVisible(true);
    }

    public static void main(String[] args) {
        // Builds the window on the Swing event dispatch thread, where all later listener calls
        // also run.
        SwingUtilities.invokeLater(HearingTrainer::new);
    }


    /**
    * Lädt die Einstellungen über den Preferences Service
    */
    public void loadPreferences(){
    	// defaultGain and fontSize are read once here and supply the initial values of the volume
    	// and font size sliders.
    	set = new Preferences();
    	defaultGain = set.getdefaultGain();
    	fontSize = set.getFontSize();
    }
    
    /**
    * Initialisierung elementarer Funktionen.
    */
    public void startConfig(){
        /* Standart-Funktionsbuttons deaktivieren */
    	jb_start.setEnabled(false);
    	jb_next.setEnabled(false);
    	jb_repeat.setEnabled(false);
    	jb_solution.setEnabled(false);

    	/* AdvSetting deaktivieren */
    	jp_advSetting_noise.setEnabled(false);
    	// These match the unticked noise check box; noiseCheckBoxListener switches the same five
    	// components together.
    	jsl_advSetting_difficulty.setEnabled(false);
    	jrb_swoosh.setEnabled(false);
    	jrb_cocktail.setEnabled(false);
    	jrb_street.setEnabled(false);
    	
        /* Startlogo setzen */
        jl_startlogo.setIcon(IconLoader.getIcon("res/graphics/logos/startlogoNew.png"));
        
        // Hides the solution pane so the start logo shows alone in the solution panel until
        // newList swaps them.
        jtp_solution.setVisible(false);
    }
            
    
    /**
    * Verantwortlich für die Erstellung der Oberfläche.
    */
    public void createWindowContent(){
        /* Panel wird instanziiert und bekommt ein BorderLayout. */
        jp_main = new JPanel(new BorderLayout(10, 10));
        jp_top = new JPanel(new BorderLayout(10, 10));
        jp_center = new JPanel(new BorderLayout(10, 10));
        jp_bottom = new JPanel(new BorderLayout(10, 10));

        jp_settings = new JPanel(new BorderLayout(10, 10));
        jp_info = new JPanel();
        jp_list = new JPanel();
        jp_solution = new JPanel();
        jp_statusLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
        jp_navi = new JPanel();
        // A one-by-one grid lets the volume slider fill the west slot of jp_center.
        jp_gain = new JPanel(new GridLayout(1,1));
        jp_gapRight = new JPanel();
        jp_gapLeft = new JPanel();
        
        jp_voice = new JPanel();
        jp_noise = new JPanel();
        jp_selcLists = new JPanel(new FlowLayout());
        // Stacks the radio buttons and the check box vertically inside their titled boxes.
        jp_voice.setLayout(new BoxLayout(jp_voice, BoxLayout.PAGE_AXIS));
        jp_noise.setLayout(new BoxLayout(jp_noise, BoxLayout.PAGE_AXIS));
        
        /* setBackground für alle Container */
        jp_main.setBackground(co_backgr);
        jp_top.setBackground(co_backgr);
        jp_center.setBackground(co_backgr);
        jp_bottom.setBackground(co_backgr);
        jp_settings.setBackground(co_backgr);        
        jp_info.setBackground(co_backgr);
        jp_list.setBackground(co_backgr);
        jp_solution.setBackground(co_backgr);
        jp_statusLine.setBackground(co_backgr);
        jp_navi.setBackground(co_backgr);
        jp_gain.setBackground(co_backgr);
        jp_gapRight.setBackground(co_backgr);
        jp_gapLeft.setBackground(co_backgr);      
        jp_voice.setBackground(co_backgr);
        jp_noise.setBackground(co_backgr);  
        jp_selcLists.setBackground(co_backgr);

        /* setBorder für alle Container */
        jp_list.setBorder(advBorder("Listen"));
        jp_solution.setBorder(advBorder("Lösung"));
        jp_voice.setBorder(advBorder("Stimme"));
        jp_noise.setBorder(advBorder("Störgeräusch"));
        
        /* Größe definieren */
        jp_settings.setPreferredSize(new Dimension(0,100));
        jp_settings.setMinimumSize(new Dimension(0,100));
    
        // In the west and east slots of jp_settings, BorderLayout keeps the preferred width of 200
        // and stretches the height, so the zero height does not matter.
        jp_voice.setPreferredSize(new Dimension(200,0));
        jp_voice.setMinimumSize(new Dimension(200,0));
        jp_noise.setPreferredSize(new Dimension(200,0));
        jp_noise.setMinimumSize(new Dimension(200,0));
    
        /* Buttons instanzieren und zum Container hinzufügen */
        jb_start = new JButton("Start");
        jb_next = new JButton("Weiter");
        jb_repeat = new JButton("Wiederholen");
        jb_solution = new JButton("Lösung");
        
        // Non-opaque buttons let the panel background show around them.
        jb_start.setOpaque(false);
        jb_next.setOpaque(false);
        jb_repeat.setOpaque(false);
        jb_solution.setOpaque(false);

        jp_navi.add(jb_start);
        jp_navi.add(jb_next);
        jp_navi.add(jb_repeat);
        jp_navi.add(jb_solution);

        /* Labels instanzieren und zum Container hinzufügen */
        jl_startlogo = new JLabel();
        // jl_infoText starts with info; listBoxListener replaces it with a blank for a real list,
        // or with the prompt text when the prompt entry is chosen.
        jl_infoText = new JLabel(info);
        jl_statusLine = new JLabel(copyright);
        // The start logo and the solution pane share this panel; startConfig, newList and
        // listBoxListener show one and hide the other.
        jp_solution.add(jl_startlogo);
        jp_info.add(jl_infoText);
        jp_statusLine.add(jl_statusLine);
        // The listener sits on the whole status panel, so a click anywhere on that line opens the
        // dialog, while hovering recolours the label.
        jp_statusLine.addMouseListener(new mouseListener());

        /* setForeground für alle Container */
        jl_infoText.setForeground(co_text);
        jl_statusLine.setForeground(co_text);
        
        /* Slider für die Lautstärkeregelung */
        jsl_volume = new JSlider(JSlider.VERTICAL, 0, 100, defaultGain);
        // Vertical 0 to 100 slider starting at defaultGain.
        jsl_volume.setOpaque(false);
        jsl_volume.setPaintTicks(true);
        jsl_volume.setPaintLabels(true);
        jsl_volume.setPaintTrack(true);
        jsl_volume.setMinorTickSpacing(5);
        jsl_volume.setMajorTickSpacing(25);
        // With snapping and a minor spacing of 5, released values are multiples of 5; for example,
        // 75 becomes 0.75, which leveldB turns into about -2.5.
        jsl_volume.setSnapToTicks(true);
        jsl_volume.setPreferredSize(new Dimension(200,250));
        jsl_volume.setBorder(advBorder("Lautstärke"));
        jsl_volume.setFocusable(false);
        jsl_volume.setForeground(co_text);
        
        // A single grid cell, so the slider takes the whole width and height of jp_gain.
        jp_gain.add(jsl_volume);
     
        /* Button Group für die Weibliche und Männliche Stimme */
        bg_select_voice = new ButtonGroup();
        jrb_female = new JRadioButton("Weibliche Stimme");
        jrb_male = new JRadioButton("Männliche Stimme");
        jrb_female.setForeground(co_text);
        jrb_male.setForeground(co_text);
        jrb_female.setOpaque(false);
        jrb_male.setOpaque(false);
        
        bg_select_voice.add(jrb_female);
        bg_select_voice.add(jrb_male);
        // The female button is selected before voiceListener is attached, so no event fires; the
        // zero default of i_voisePath already matches.
        jrb_female.setSelected(true);
        
        jp_voice.add(jrb_female);
        jp_voice.add(jrb_male);
        
        /* Instanz und Container für die Checkbox Störgeräusch */
        jcb_isNoise = new JCheckBox("Störgeräusch");
        jcb_isNoise.setOpaque(false);
        jcb_isNoise.setForeground(co_text);
        jp_noise.add(jcb_isNoise);
        
        // Voice choices go on the left, the noise check box on the right, and the list combo box
        // fills the centre.
        jp_settings.add(jp_voice, BorderLayout.WEST);
        jp_settings.add(jp_noise, BorderLayout.EAST);
        
        /* 
         * Instanz und hinzufügen zum Container für das ComboBox menü 
         * Funktion für den Dateipfad zum Einlesen der Datei 
         */
        jcomb_list = new JComboBox<String>(reader.listReader("data/audio/lists/index.dat"));
        // The combo box labels come from index.dat through reader.listReader; each must equal a
        // case label in listBoxListener, or selecting it loads nothing.
        jcomb_list.setPreferredSize(new Dimension(400, 30));
        jcomb_list.setMinimumSize(new Dimension(400, 30));
        jp_list.add(jcomb_list);
        jp_settings.add(jp_list, BorderLayout.CENTER);
        
        /* Instanz und Container für die Lösungsausgabe */
        jtp_solution = new JTextPane();

        // Transparent and read-only, so the text shows on the panel background and only the
        // program changes its content.
        jtp_solution.setOpaque(false);
        jtp_solution.setForeground(co_text);
        jtp_solution.setEditable(false);
        jtp_solution.setAutoscrolls(true);
        styledoc = jtp_solution.getStyledDocument();
        styleset = new SimpleAttributeSet();
        StyleConstants.setAlignment(styleset, StyleConstants.ALIGN_CENTER);
        StyleConstants.setFontSize(styleset, fontSize);
        // Centres the text and applies the saved font size; the range runs to length + 1 so the
        // attributes also cover the final paragraph, which at this point is the whole empty
        // document.
        styledoc.setParagraphAttributes(0, styledoc.getLength() + 1, styleset, false);

        jtp_solution.setPreferredSize(new Dimension(500, 400));
        jp_solution.add(jtp_solution);
        
        /* ActionListener InnerClasse  */
        jb_start.addActionListener(new ButtonListener());
        jb_next.addActionListener(new ButtonListener());
        jb_repeat.addActionListener(new ButtonListener());
        jb_solution.addActionListener(new ButtonListener());
        // Listeners are attached after the initial selections made above, so those selections fire
        // no events.
        jcb_isNoise.addItemListener(new noiseCheckBoxListener());
        jcomb_list.addItemListener(new listBoxListener());
        jsl_volume.addChangeListener(new volumeSliderListener());
        jrb_female.addItemListener(new voiceListener());
        jrb_male.addItemListener(new voiceListener());
        
        /* Zuweisen der Container an die Fläche jp_main (JPanel) */
        jp_top.add(jp_info, BorderLayout.NORTH);
        jp_top.add(jp_settings, BorderLayout.CENTER);
        jp_center.add(jp_solution, BorderLayout.CENTER);
        jp_bottom.add(jp_navi, BorderLayout.CENTER);
        jp_bottom.add(jp_statusLine, BorderLayout.SOUTH);
        jp_center.add(jp_gain, BorderLayout.WEST);

         /* Zuweisen der Container an die Fläche jf_mainWindow JFrame */
        jp_main.add(jp_top, BorderLayout.NORTH);
        jp_main.add(jp_center, BorderLayout.CENTER);
        jp_main.add(jp_bottom, BorderLayout.SOUTH);
        // Needs createAdvSettingWindowContent to have run first; while jp_advSettings is still
        // null, this add call would fail.
        jp_main.add(jp_advSettings, BorderLayout.EAST);
        
        // jp_main is added without a constraint, so it goes into the centre of the frame's
        // BorderLayout, between the two gap panels.
        jf_mainWindow.add(jp_gapLeft, BorderLayout.WEST);
        jf_mainWindow.add(jp_gapRight, BorderLayout.EAST);
        jf_mainWindow.add(jp_main);

    }
    
    /**
    * Methode für Erweiterte Einstellungen
    */
    public void createAdvSettingWindowContent(){
        /* Erweiterte Einstellungen */
        jp_advSetting_main = new JPanel(new BorderLayout(20, 10));
        jp_advSetting_noise = new JPanel();
        jp_advSettings = new JPanel(new BorderLayout(20, 10));
        jp_fontSize = new JPanel();
        
        /* ProportionSize definieren und jPanel jp_advSetting_noise aufteilen */
        jp_advSetting_noise.setPreferredSize(new Dimension(200,100));
        jp_advSetting_noise.setMinimumSize(new Dimension(0,100));
        jp_advSetting_noise.setLayout(new BoxLayout(jp_advSetting_noise, BoxLayout.PAGE_AXIS));
        
        /* setBackground für alle Container */
        jp_advSetting_main.setBackground(co_backgr);  
        jp_advSetting_noise.setBackground(co_backgr);
        jp_fontSize.setBackground(co_backgr);
        
        /* setBorder für alle Container */
        jp_advSetting_noise.setBorder(advBorder("Auswahl der Störgeräusche"));
        jp_fontSize.setBorder(advBorder("Schriftgröße der Lösung"));
        
        /* Button Group für die Art des Störgeräusch */
        bg_advSetting_noise = new ButtonGroup();
        jrb_swoosh = new JRadioButton("Rauschen");
        jrb_cocktail = new JRadioButton("Mensa/ Café");
        jrb_street = new JRadioButton("Straßenlärm");
        jrb_swoosh.setForeground(co_text);
        jrb_cocktail.setForeground(co_text);
        jrb_street.setForeground(co_text);
        jrb_swoosh.setOpaque(false);
        jrb_cocktail.setOpaque(false);
        jrb_street.setOpaque(false);
        
        bg_advSetting_noise.add(jrb_swoosh);
        bg_advSetting_noise.add(jrb_cocktail);
        bg_advSetting_noise.add(jrb_street);
        // Selected before noiseListener is attached, so str_whichNoise keeps its matching initial
        // value.
        jrb_swoosh.setSelected(true);
        
        jp_advSetting_noise.add(jrb_swoosh);
        jp_advSetting_noise.add(jrb_cocktail);
        jp_advSetting_noise.add(jrb_street);
        
        /* Item lister für das Auswählen des Störgeräusches */
        jrb_swoosh.addItemListener(new noiseListener());
        jrb_cocktail.addItemListener(new noiseListener());
        jrb_street.addItemListener(new noiseListener());

        /* Slider für die Schriftgröße der Lösung */
        jsl_fontSize = new JSlider(JSlider.HORIZONTAL, 12, 50, fontSize);
        jsl_fontSize.setMinorTickSpacing(1);
        jsl_fontSize.setMajorTickSpacing(1);
        jsl_fontSize.setOpaque(false);
        jsl_fontSize.setPreferredSize(new Dimension(140,40));
        // Labels are painted from the custom table set below, so only the two ends carry text: A
        // at 12 and A++ at 50.
        jsl_fontSize.setPaintLabels(true);
        
        /* Legende Tabelle für den Font-Size Slider */
        Dictionary<Integer, Component> labelTable_fontSize = new Hashtable<>();
        JLabel lit_font = new JLabel(" A");
        JLabel big_font = new JLabel(" A++");
        lit_font.setForeground(co_text);
        big_font.setForeground(co_text);
        labelTable_fontSize.put( Integer.valueOf( 12 ), lit_font );
        labelTable_fontSize.put( Integer.valueOf( 50 ), big_font );	
        jsl_fontSize.setLabelTable( labelTable_fontSize );

        /* Slider für Störgeräusch */
        jsl_advSetting_difficulty = new JSlider(JSlider.VERTICAL, -12, 0, -12);
        jsl_advSetting_difficulty.setOpaque(false);
        jsl_advSetting_difficulty.setPaintTicks(true);
        jsl_advSetting_difficulty.setPaintLabels(true);
        jsl_advSetting_difficulty.setPaintTrack(true);
        // With snapping to a minor spacing of 2, released values are even: -12, -10 and so on up
        // to 0.
        jsl_advSetting_difficulty.setMinorTickSpacing(2);
        jsl_advSetting_difficulty.setMajorTickSpacing(6);
        jsl_advSetting_difficulty.setSnapToTicks(true);
        jsl_advSetting_difficulty.setPreferredSize(new Dimension(200,250));
        jsl_advSetting_difficulty.setFocusable(false);
        jsl_advSetting_difficulty.setForeground(co_text);
        jsl_advSetting_difficulty.setBorder(advBorder("Schwierigkeit"));
        
        /* Legende Tabelle für den Störgeräusch Slider */
        Dictionary<Integer, Component> labelTable = new Hashtable<>();
        JLabel easy = new JLabel(" Leicht");
        JLabel medium = new JLabel(" Mittel");
        JLabel difficult = new JLabel(" Schwer");
        easy.setForeground(co_text);
        medium.setForeground(co_text);
        difficult.setForeground(co_text);
        labelTable.put( Integer.valueOf( -12 ), easy );
        labelTable.put( Integer.valueOf( -6 ), medium );
        labelTable.put( Integer.valueOf( 0 ), difficult );	
        jsl_advSetting_difficulty.setLabelTable( labelTable );
            
        /* Funktion dieses Sliders (Lautstärke des Störgeräusches) */
        jsl_advSetting_difficulty.addChangeListener(new noiseDifficultSliderListener());
        
        /* Funktion dieses Sliders (Schriftgröße der Lösung) */
        jsl_fontSize.addChangeListener(new fontSizeSliderListener());
        
        jp_fontSize.add(jsl_fontSize);
                
        // Noise type goes at the top of the advanced panel, the difficulty slider in the middle
        // and the font size at the bottom.
        jp_advSetting_main.add(jp_advSetting_noise, BorderLayout.NORTH);
        jp_advSetting_main.add(jsl_advSetting_difficulty, BorderLayout.CENTER);
        jp_advSetting_main.add(jp_fontSize, BorderLayout.SOUTH);
        
        // jp_advSettings wraps the advanced panel and is the panel that createWindowContent later
        // adds to jp_main.
        jp_advSettings.add(jp_advSetting_main, BorderLayout.CENTER);
    }
    
    /**
     * Method to create a Border with an Label for a Container.
     * 
     * @param text 
     * 		Variable to define the text of the border.
     */
    public Border advBorder(String text){

        // A line border in co_border titled with the given text in co_borderText; it is used for
        // the titled boxes and for the two vertical sliders.
        TitledBorder border = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(co_border), text);
        border.setTitleColor(co_borderText);
        
        return border;
    }
    
    public void lookAndFeel(){
        /* Unterscheiden zwischen Mac und anderen Systemen, um auf dem Mac das Dock-Icon zu setzen */
        String lcOSName = System.getProperty("os.name").toLowerCase();
        // The dock icon is set only when the lower-cased os.name property starts with mac os x;
        // other systems skip the block.
        boolean IS_MAC = lcOSName.startsWith("mac os x");
          
        if(IS_MAC){
            // Loaded relative to this class through getResource.
            Image image = Toolkit.getDefaultToolkit().getImage(
                    getClass().getResource("res/graphics/icons/appicon.png"));

            try {
                String className = "com.apple.eawt.Application";
                // The application class is found and called by reflection, so the code compiles
                // and runs on systems that lack it; any failure along the chain is caught below.
                Class<?> cls = Class.forName(className);
                Object application = cls.newInstance().getClass()
                        .getMethod("getApplication").invoke(null);
                application.getClass().getMethod("setDockIconImage", Image.class)
                        .invoke(application, image);

            } catch (ClassNotFoundException| IllegalAccessException|IllegalArgumentException|
                        InvocationTargetException|NoSuchMethodException|SecurityException|InstantiationException e) {
                
                // A failed dock icon is only reported, and start-up continues.
                System.out.println("Setting Dock Icon failed");
            }
        }
        
        // A static JFrame setting that asks frames created later to use the window decorations of
        // the look and feel, where the look and feel supports them.
        setDefaultLookAndFeelDecorated(true);
        try {
            // Switches to the system look and feel; on failure the default one stays in use and
            // only a message is printed.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ec) {
            System.out.println("Setting Look and Feel failed");
        }
        SwingUtilities.updateComponentTreeUI(this);
    }   
    
    /**
     *  Funktion für die Zufallsgesteuerte Ausgabe der Wörter ohne wiederholung 
     */
    public void randomNumber() {
    	
        // Redraws until the index is not yet in i_randomarray. Draws come from lists.length while
        // the number of slots comes from lineCounter, so both counts must agree for the loop to
        // find a free index. Example with 3 entries, slots [2, 0, -1] and counter 2: draws of 2
        // or 0 are rejected, 1 is stored and the counter becomes 3.
        while(randomcheck() == false && i_randomcounter <= i_randomarray.length - 1) {
            // Math.random returns a value in [0, 1), so with 5 entries the cast gives an index
            // from 0 to 4.
            i_randomnumber = (int) (Math.random() * lists.length);
        }
      	
        // Once every slot is filled, nothing is stored, the counter stops at the slot count and
        // i_randomnumber keeps its last value.
        if(i_randomcounter <= i_randomarray.length - 1) {
            i_randomarray[i_randomcounter] = i_randomnumber;
            i_randomcounter++;
        }
    }
    
    
    /**
     * Check, if a number is already used. 
     * 
     * @return True, if the number is not been used.
     * False, if the number has been already used.
     */
    public boolean randomcheck() {
    	
        // Scans every slot, filled or not; the unfilled ones still hold -1.
        for(int i = 0; i < i_randomarray.length; i++ ) {
            // A match means the index has already been drawn, so the caller must draw again.
            if(i_randomnumber == i_randomarray[i]) {
                return false;
            }
        }
        if(i_randomcounter < i_randomarray.length - 1) {
            return true;
        }
        return true;
    }

    
    /**
     * Reset der Attribute bei einer neuen Liste.
     */
    public void newList(int x) {
    	// Clears the prompt and any previous solution text for the new list.
    	jl_infoText.setText(" ");
        jtp_solution.setText("");

        // Swaps the start logo for the solution pane.
        jl_startlogo.setVisible(false);
        jtp_solution.setVisible(true);
        
        // lists is cleared here, so the caller must read the new samples after this call, as
        // listBoxListener does right after it.
        lists = null;
        // -1 marks an empty slot in i_randomarray, as no index can be -1. Starting i_randomnumber at
        // the same value makes the first randomcheck fail, so randomNumber always draws at least
        // once before it stores anything.
        i_randomnumber = -1;
        i_randomcounter = 0;
        // x is the line count of the list file and sets how many items can be drawn before Next
        // reports the list as complete.
        i_randomarray = new int[x];
        for(int i = 0; i < i_randomarray.length; i++) {
        	i_randomarray[i] = -1;
        }
        // Only Start is enabled, so the first item of a list must be drawn by Start.
        jb_start.setEnabled(true);
        jb_next.setEnabled(false);
        jb_repeat.setEnabled(false);
        jb_solution.setEnabled(false);
    }
    
    
    /**
     * Ein kleiner Informationsdialog, der sich per Klick auf die Statuszeile öffnet.
     * Es werden einige Infos und Copyright Informationen angezeigt.
     */
    public void startDialog(){
        JOptionPane.showMessageDialog(this, 
                    titleName + "\n" +
                    "Version: " + versNumb + 
                    "\n" + "\n" + 
                    "Idee, Programmierung und Entwicklung: Max Mustermann \n" + 
                    "Texte und Wörter: Anna Beispiel, B.Eng, Audiotherapeutin (DSB)\n"+
                    "Texte und Wörter: Paul Muster, Staatl. anerkannter Logopäde\n" + 
                    "Weibliche Stimme: Anna Beispiel, B.Eng, Audiotherapeutin (DSB) \n" + 
                    "Männliche Stimme: Paul Muster, Staatl. anerkannter Logopäde \n" +                    
                    "\n" + 
                    "Copyright 2017, Musterakademie Nordstadt -  Alle Rechte vorbehalten \n" + 
                    "Abt. Musterbereich MB, Musterzentrum MZ \n" + 
                    "Internetseite: http://www.academy.example/ \n" + 
                    "\n" + 
                    "In Zusammenarbeit mit der Musterklinik Beispielstadt\n" + 
                    "\n" + 
                    "Störgeräusche: Straßenlärm und Mensa/Café copyright by:\n" + 
                    "Alpha, Anton B. and Bravo, Berta and Charlie, Carl J. and Delta,\n" + 
                    "Dora W. (2010) The QUT NOISE TIMIT corpus for the evaluation of voice activity detection algorithms.\n" +
                    "In: Proceedings of Interspeech 2010, 26-30 September 2010, Makuhari Messe\n" + 
                    "International Convention Complex, Makuhari, Japan. https://www.qut.edu.au/", 
                    "About us", 
                    JOptionPane.INFORMATION_MESSAGE, img_load.newImageIcon("res/graphics/logos/infologo.png"));
    }
    
    /**
     * Converts a linear factor to decibels as 20 * log10(p), relative to 1.0, so p = 1.0 gives 0,
     * p = 0.5 gives about -6.0, and p = 0 gives negative infinity.
     */
    public float leveldB(double p){
      // The float cast applies to the logarithm, and the product with 20.0F is then computed in
      // float.
      return (float)Math.log10(p/1.0F)*20.0F;
    }
    
    /**
     * Inner Class for the four Main-Buttons (Start, Next, Repeat, Solution).
     * 
     * It determines which button has been pushed and starts the Audio-Playback or shows the solution.
     */
    class ButtonListener implements ActionListener {
	    public void actionPerformed(ActionEvent e) {
	        // Start, Next and Repeat do nothing while player.isPlaying is set; Solution is handled
	        // whatever the player state.
	        if (e.getActionCommand() == jb_start.getText() && !player.isPlaying) {
	        	jtp_solution.setText("");
	            jb_start.setEnabled(false);
	            jb_next.setEnabled(true);
	            jb_repeat.setEnabled(true);
	            jb_solution.setEnabled(true);
	            
	            // Draws the first index of the list into i_randomnumber before it is used below.
	            randomNumber();

	            // Stops any earlier sound before the new one starts. The volume slider's 0..100
	            // becomes 0.0..1.0 before conversion, so 50 passes about -6.0. The difficulty
	            // value is passed even when the noise box is unticked.
	            player.stopPlay();
	            player.playFile(lists[i_randomnumber].getPath(i_voisePath), leveldB(jsl_volume.getValue() * 0.01), jcb_isNoise.isSelected(), str_whichNoise, jsl_advSetting_difficulty.getValue(), lists[i_randomnumber].getRmsValue(i_voisePath));
	            
	        } else if (e.getActionCommand() == jb_next.getText() && !player.isPlaying) {
	            // Next plays a new item only while free slots remain; after the last one it shows
	            // the completion text and disables Next, Repeat and Solution until another list is
	            // chosen.
	            if(i_randomcounter <= i_randomarray.length - 1) {
	                jtp_solution.setText("");
	                randomNumber();
	                player.stopPlay();
	                player.playFile(lists[i_randomnumber].getPath(i_voisePath), leveldB(jsl_volume.getValue() * 0.01), jcb_isNoise.isSelected(), str_whichNoise, jsl_advSetting_difficulty.getValue(), lists[i_randomnumber].getRmsValue(i_voisePath));
	            } else {
	                jtp_solution.setText("Diese Liste ist komplett, bitte wählen Sie die nächste Liste aus, um fortzufahren!");
	                jb_next.setEnabled(false);
	                jb_repeat.setEnabled(false);
	                jb_solution.setEnabled(false);
	            }
	        } else if (e.getActionCommand() == jb_repeat.getText() && !player.isPlaying) {
	            // Repeat replays the current index with the current volume, voice and noise
	            // settings, so any changes made since the last play take effect.
	            player.stopPlay();
	            player.playFile(lists[i_randomnumber].getPath(i_voisePath), leveldB(jsl_volume.getValue() * 0.01), jcb_isNoise.isSelected(), str_whichNoise, jsl_advSetting_difficulty.getValue(), lists[i_randomnumber].getRmsValue(i_voisePath));
	        } else if (e.getActionCommand() == jb_solution.getText()) {
	            // Shows the text of the item at i_randomnumber, which is the item last played.
	            jtp_solution.setText(lists[i_randomnumber].getText());
	                }
	        }
	}
	
    
    /**
     * Internal class to activate the noise-Slider and all
     * other interactive elements, which belongs to this slider.
     */
    class noiseCheckBoxListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            if (jcb_isNoise.isSelected()) {
                // JComponent.setEnabled does not reach child components, so the panel, the slider
                // and each radio button are switched one by one.
                jp_advSetting_noise.setEnabled(true);
                jsl_advSetting_difficulty.setEnabled(true);
                jrb_swoosh.setEnabled(true);
                jrb_cocktail.setEnabled(true);
                jrb_street.setEnabled(true);
            } else {            
                jp_advSetting_noise.setEnabled(false);
                jsl_advSetting_difficulty.setEnabled(false);
                jrb_swoosh.setEnabled(false);
                jrb_cocktail.setEnabled(false);
                jrb_street.setEnabled(false);
            }
            
        }
    }
    
    /**
     * Class to adjust the volume. 
     */
    class volumeSliderListener implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            JSlider source = (JSlider)e.getSource();
            // Acts only when a drag ends, so one change is sent per adjustment; the current noise
            // difficulty is sent along with the new gain.
            if(!source.getValueIsAdjusting()) {
                player.changeVolume(leveldB(jsl_volume.getValue() * 0.01), jsl_advSetting_difficulty.getValue());
            }
        }
    }
    
    /**
     * Class to adjust the font size of the solution. 
     */
    class fontSizeSliderListener implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            JSlider source = (JSlider)e.getSource();
            // Acts once per finished drag; it stores the size in fontSize for saving on close and
            // reapplies the style over the whole text, using length + 1 as at creation, so the
            // text already shown resizes at once.
            if(!source.getValueIsAdjusting()){
                fontSize = jsl_fontSize.getValue();
                StyleConstants.setFontSize(styleset, fontSize);
                styledoc.setParagraphAttributes(0, styledoc.getLength() + 1, styleset, false);
            }
        }
    }
    
    /**
     * Class to adjust the noise difficult. 
     */
    class noiseDifficultSliderListener implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            JSlider source = (JSlider)e.getSource();
            
            // Passes only the final value of a drag to changeVolumeOfNoise.
            if(!source.getValueIsAdjusting()){
                player.changeVolumeOfNoise(jsl_advSetting_difficulty.getValue());
            }
        }
    }
    
    /**
     * Class to save and change the voise path. 
     */
    class voiceListener implements ItemListener {
        /**
         * Fires for both the deselected and the newly selected button, each through its own
         * listener; because isSelected is checked on both buttons, the final selection wins. The
         * new index takes effect at the next play call.
         */
        public void itemStateChanged(ItemEvent e) {
            if(jrb_female.isSelected()){
                i_voisePath  = 0;
            }
            if(jrb_male.isSelected()){
                i_voisePath  = 1;
            }
        }
    }
    
    /**
     * Class to load the selected list and reset all other settings that are necessary. 
     */
    class listBoxListener implements ItemListener {
	    public void itemStateChanged(ItemEvent e) {
	        // A change of selection fires a DESELECTED event for the old item and a SELECTED event
	        // for the new one; only the latter is handled, so each choice loads its list once.
	        if (e.getStateChange() == ItemEvent.SELECTED) {
	            String s_getitem = (String) jcomb_list.getSelectedItem();
                    // A label without a case falls to default and leaves the current list untouched.
                    switch (s_getitem) {
                        case "Preise":
                            // lineCounter sizes the draw slots first; SampleReader must come after
                            // newList, because newList sets lists to null.
                            newList(reader.lineCounter("data/audio/lists/prices.dat"));
                            lists = reader.SampleReader("data/audio/lists/prices.dat");
                            break;
                        case "Zahlen 0-99":
                            newList(reader.lineCounter("data/audio/lists/numbers_all.dat"));
                            lists = reader.SampleReader("data/audio/lists/numbers_all.dat");
                            break;
                        case "Sätze zum Thema Arztbesuch":
                            newList(reader.lineCounter("data/audio/lists/sentence_consultation.dat"));
                            lists = reader.SampleReader("data/audio/lists/sentence_consultation.dat");
                            break;
                        case "Zahlen 10-29":
                            newList(reader.lineCounter("data/audio/lists/numbers2.dat"));
                            lists = reader.SampleReader("data/audio/lists/numbers2.dat");
                            break;
                        case "Zahlen 30-49":
                            newList(reader.lineCounter("data/audio/lists/numbers3.dat"));
                            lists = reader.SampleReader("data/audio/lists/numbers3.dat");
                            break;
                        case "Zahlen 50-69":
                            newList(reader.lineCounter("data/audio/lists/numbers4.dat"));
                            lists = reader.SampleReader("data/audio/lists/numbers4.dat");
                            break;
                        case "Zahlen 70-89":
                            newList(reader.lineCounter("data/audio/lists/numbers5.dat"));
                            lists = reader.SampleReader("data/audio/lists/numbers5.dat");
                            break;
                        case "Zahlen 90-99":
                            newList(reader.lineCounter("data/audio/lists/numbers6.dat"));
                            lists = reader.SampleReader("data/audio/lists/numbers6.dat");
                            break;
                        case "Sätze zum Thema Essen":
                            newList(reader.lineCounter("data/audio/lists/sentence_food.dat"));
                            lists = reader.SampleReader("data/audio/lists/sentence_food.dat");
                            break;
                        case "Obst":
                            newList(reader.lineCounter("data/audio/lists/fruits.dat"));
                            lists = reader.SampleReader("data/audio/lists/fruits.dat");
                            break;
                        case "Sätze zum Thema Wochenmarkt":
                            newList(reader.lineCounter("data/audio/lists/sentence_market.dat"));
                            lists = reader.SampleReader("data/audio/lists/sentence_market.dat");
                            break;
                        case "Minimalpaare":
                            newList(reader.lineCounter("data/audio/lists/minimal_pairs.dat"));
                            lists = reader.SampleReader("data/audio/lists/minimal_pairs.dat");
                            break;
                        case "Lebensmittel":
                            newList(reader.lineCounter("data/audio/lists/food.dat"));
                            lists = reader.SampleReader("data/audio/lists/food.dat");
                            break;
                        case "Sätze ohne Sinn":
                            newList(reader.lineCounter("data/audio/lists/sentence_useless.dat"));
                            lists = reader.SampleReader("data/audio/lists/sentence_useless.dat");
                            break;
                        case "Deutsche Städte":
                            newList(reader.lineCounter("data/audio/lists/german_citys.dat"));
                            lists = reader.SampleReader("data/audio/lists/german_citys.dat");
                            break;
                        case "Zahlen 0-9":
                            newList(reader.lineCounter("data/audio/lists/numbers1.dat"));
                            lists = reader.SampleReader("data/audio/lists/numbers1.dat");
                            break;
                        case "Bitte eine Liste Auswählen!":
                            // The prompt entry returns to the start state: no list, all buttons
                            // off and the start logo shown.
                            lists = null;
                            jb_start.setEnabled(false);
                            jb_next.setEnabled(false);
                            jb_repeat.setEnabled(false);
                            jb_solution.setEnabled(false);
                            
                            jl_startlogo.setVisible(true);
                            jtp_solution.setVisible(false);
                            
                            // The same prompt text is shown in the info label.
                            jl_infoText.setText("Bitte eine Liste Auswählen!");
                            break;
                        case "Endungen - Einzahl oder Mehrzahl":
                            newList(reader.lineCounter("data/audio/lists/endings.dat"));
                            lists = reader.SampleReader("data/audio/lists/endings.dat");
                            break;
                        case "Sätze zu verschiedenen Berufsgruppen":
                            newList(reader.lineCounter("data/audio/lists/sentence_occupations.dat"));
                            lists = reader.SampleReader("data/audio/lists/sentence_occupations.dat");
                            break;
                        case "Sätze zum Thema Freizeit und Arbeit":
                            newList(reader.lineCounter("data/audio/lists/sentence_leisure.dat"));
                            lists = reader.SampleReader("data/audio/lists/sentence_leisure.dat");
                            break;
                        case "Kleidung":
                            newList(reader.lineCounter("data/audio/lists/clothes.dat"));
                            lists = reader.SampleReader("data/audio/lists/clothes.dat");
                            break;
                        case "Berufe":
                            newList(reader.lineCounter("data/audio/lists/occupation.dat"));
                            lists = reader.SampleReader("data/audio/lists/occupation.dat");
                            break;
                        default:
                            break;
                    }
	        }  
	    }
	}
    
	/**
	  * Saves the preferences when the window is closing.
	  */
    class WinListener implements WindowListener {
		public void windowClosing(WindowEvent e) {
			// Saves the font size and the volume slider value as strings; the noise, voice and
			// difficulty choices are not saved.
			set.writePreferences(Integer.toString(fontSize), Integer.toString(jsl_volume.getValue()));
		}
		/**
		 * The other window events need no action.
		 */
		public void windowActivated(WindowEvent e) { }
		public void windowDeactivated(WindowEvent e) { }
		public void windowDeiconified(WindowEvent e) { }
		public void windowIconified(WindowEvent e) { }
		public void windowOpened(WindowEvent e) { }
		public void windowClosed(WindowEvent e) { }
    }

    /**
     * Class to change the Noise. 
     */
    class noiseListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            // Each of the three buttons runs this on both deselection and selection, and the
            // button selected after the change sets the key. The player receives the key only with
            // the next playFile call.
            if(jrb_swoosh.isSelected()){
                str_whichNoise = "white_noise";
            }
            if(jrb_cocktail.isSelected()){
                str_whichNoise = "refactory";
            }
            if(jrb_street.isSelected()){
                str_whichNoise = "street";
            }
        }
    }
    
    /**
     * Handles the mouse on the status line: hovering changes the label colour and a click opens
     * the about dialog.
     */
    class mouseListener implements MouseListener {
        public void mouseClicked(MouseEvent event) {
            startDialog();
        }
        public void mouseEntered(MouseEvent event) {
            jl_statusLine.setForeground(co_mouseOver);
        }
        public void mouseExited(MouseEvent event) {
            jl_statusLine.setForeground(co_text);
        }
        /**
         * Press and release need no action; the click alone opens the dialog.
         */
        public void mousePressed(MouseEvent event) { }
        public void mouseReleased(MouseEvent event) { }
    }  
}
