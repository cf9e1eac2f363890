/*
 * Drives every screen of the application through one numeric screen id and one event method:
 * eventCode -1 builds a screen, and any other code is a command or result arriving on the screen
 * already shown. Screens chain by calling navigate or onEvent again with new payloads, so each
 * call path reads like a wizard step or a back or forward move. The fields hold state that
 * survives these hops: the address-book selection, the record being edited, the camera parameter
 * table passed between the camera editing steps, and a start-up progress marker. Exceptions thrown
 * while building or handling any screen are caught once at the end of onEvent and shown on error
 * screen 119. Three private helpers handle the start screen choice, opening a public camera and
 * opening a stored record.
 */
package com.evrizo.main.screen;

import com.evrizo.feed.CameraParser;
import com.evrizo.messaging.ImageStreamThread;
import com.evrizo.support.SupportLinks;
import com.evrizo.camerapreview.PreviewEngine;
import com.evrizo.net.MessageHandler;
import com.evrizo.net.session.ErrorItem;
import com.evrizo.presets.PresetLarge;
import com.evrizo.imagefetch.ImageRequest;
import com.evrizo.locale.LocaleTable;
import com.evrizo.locale.WordTable;
import com.evrizo.main.Ehs_EntryPoint;
import com.evrizo.main.engine.AppState;
import com.evrizo.main.engine.SystemEngine;
import com.evrizo.main.popup.MainCanvas;
import com.evrizo.main.popup.AccountEditScreen;
import com.evrizo.main.popup.ServerInfoScreen;
import com.evrizo.main.popup.ErrorScreen;
import com.evrizo.main.popup.InfoScreen;
import com.evrizo.main.popup.SaveChangesScreen;
import com.evrizo.main.popup.KeyBindingCanvas;
import com.evrizo.main.popup.MessageForm;
import com.evrizo.main.popup.RegistrationForm;
import com.evrizo.main.popup.ServerSettingsForm;
import com.evrizo.main.popup.TestStatusForm;
import com.evrizo.main.popup.ManufacturerListScreen;
import com.evrizo.main.popup.ModemSelectPage;
import com.evrizo.main.screen.calendar.BoardView;
import com.evrizo.main.screen.calendar.TimelineModel;
import com.evrizo.main.screen.calendar.CalendarModel;
import com.evrizo.main.screen.calendar.PhotoView;
import com.evrizo.main.ui.CalendarView;
import com.evrizo.main.ui.ImageCarousel;
import com.evrizo.main.ui.PlayerScreen;
import com.evrizo.main.ui.TimelineView;
import com.evrizo.main.ui.VideoPlayerScreen;
import com.evrizo.main.ui.PictureScreen;
import com.evrizo.main.ui.VideoEntry;
import com.evrizo.main.ui.SplashScreen;
import com.evrizo.main.ui.CameraCardScreen;
import com.evrizo.main.ui.ChildContainer;
import com.evrizo.main.ui.ScrollableList;
import com.evrizo.main.data.list.ItemList;
import com.evrizo.update.RatingSync;
import com.evrizo.record.CameraRecord;
import com.evrizo.record.AddressRecord;
import com.evrizo.record.AccountRecord;
import com.evrizo.registration.RegistrationEngine;
import com.evrizo.animation.RenderThread;
import com.evrizo.animation.sound.SoundPlayer;
import com.evrizo.storage.SetupStore;
import com.evrizo.util.SystemInfo;
import com.evrizo.util.Utils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Extends ScreenManager but calls its page-building operations statically, so one page is built at
 * a time: beginScreen on entry, widgets and menu entries added, then commitScreen.
 */
public final class ScreenFlow extends ScreenManager {
    /**
     * Parameter table for the record being edited or opened. Camera keys are addrip, portip,
     * loginip, passip, nameip, manufip, modip, refip and URLS; account keys are number, pass and
     * descr. Screen 1 clears it on entry, so each edit session starts from the stored record.
     */
    private Hashtable cameraParams;
    /**
     * Holds, under the key "119", the screen id string given to error screen 119; its event 40
     * parses this string and replays event 4 on that screen.
     */
    private Hashtable errorReturnScreens;
    /**
     * Index into the address book of the record chosen on list screen 1; -1 tells the account and
     * camera forms to create a new record instead of loading one.
     */
    private int selectedIndex;
    /**
     * Record shown in the account form (AccountRecord) or the camera wizard (CameraRecord); screen
     * 35 checks its runtime type to choose how to save.
     */
    private AddressRecord editedRecord;
    // progress marker of the start screen, reported when building a screen fails
    private int startProgress;
    /**
     * Record last opened for viewing by openRecord, or rebuilt on screen 109 to store the sound
     * volume.
     */
    private AddressRecord openedRecord;

    /**
     * Both tables start empty and the progress marker at 0, so an error before start-up work
     * reports 0.
     */
    public ScreenFlow() {
        cameraParams = new Hashtable();
        errorReturnScreens = new Hashtable();
        startProgress = 0;
    }

    /**
     * Enters a screen with no payloads, so screens that read payloads take their defaults.
     */
    public final void navigate(byte screenId) {
        onEvent(screenId, -1, null, null);
    }

    /**
     * eventCode -1 builds screenId; any other value is an event for a screen that is already
     * showing. Each screen block checks its event codes with separate ifs, not else-ifs, so a code
     * remapped early in a block can also match a later check in the same block. Calls to navigate
     * or onEvent from inside a handler build the next screen right away, before the current call
     * returns.
     */
    public final void onEvent(byte screenId, int eventCode, Object payload1, Object payload2) {
        boolean isEntry = eventCode == -1;
        int index = 0;
        try {
            if (isEntry) {
                // beginScreen runs only on entry and must come before any widget is added; the
                // matching commitScreen comes at the end of each entry branch that builds a page.
                ScreenManager.beginScreen(screenId, this);
            }
            // Start screen. The entry branch shows a splash, and registers a registration engine
            // under tag 235 and the update manager under tag 399. Later events decide where
            // start-up continues: registration, the update run, or the configured start screen.
            if (screenId == 0) {
                if (isEntry) {
                    // A null payload1 gives the status splash; screen 22 passes "about" here,
                    // which gives the plain splash instead.
                    if (payload1 == null) {
                        ScreenManager.addStatusSplash((short) 4);
                    } else {
                        ScreenManager.addPlainSplash((short) 4);
                    }
                    // The registration engine is registered only when a connection is available
                    // and getLastType returns -1. Its result comes back to this screen as event
                    // 235.
                    if (AppState.checkConnection() && ScreenManager.getLastType() == -1) {
                        ScreenManager.registerObject(new RegistrationEngine(), 235);
                    }
                    AppState.createUpdateManager();
                    ScreenManager.registerObject(AppState.getUpdateManager(), 399);
                    // startProgress records how far start-up got; the catch at the end of onEvent
                    // puts this number into the error text.
                    startProgress = 1;
                    ScreenManager.commitScreen();
                } else {
                    // This handler has no return, so the checks below still run with eventCode 17.
                    // None of them match that code.
                    if (eventCode == 17) {
                        navigate((byte) 22);
                    }
                    // Event 4 is acted on only once the system engine reports it has started. An
                    // unregistered copy goes to registration screen 99 and stops here.
                    if (eventCode == 4 && SystemEngine.getStarted()) {
                        startProgress = 2;
                        if (RegistrationEngine.isNotRegistered()) {
                            navigate((byte) 99);
                            return;
                        }
                        // && binds tighter than ||, so this branch runs either when there is no
                        // connection, no fresh session and no time left, or whenever payload1 is
                        // non-null. Example: no connection, a fresh session and a null payload1
                        // make the test false, so the else branch starts the update manager.
                        if (!AppState.checkConnection() && !AppState.isSessionFresh() && !AppState.hasTimeLeft() || payload1 != null) {
                            // The update manager is stopped only if a session is fresh or time
                            // remains; in the first case of the condition above neither holds, so
                            // nothing is stopped.
                            if ((AppState.isSessionFresh() || AppState.hasTimeLeft()) && AppState.getUpdateManager() != null) {
                                AppState.getUpdateManager().stop();
                            }
                            // getLastType of -1 sends start-up to the configured start screen; any
                            // other value goes straight to the main menu.
                            if (ScreenManager.getLastType() == -1) {
                                resolveStartScreen();
                            } else {
                                navigate((byte) 22);
                            }
                        } else {
                            // Starts the registration engine found by its tag, the one registered
                            // on entry under the same connection test.
                            if (AppState.checkConnection()) {
                                ((RegistrationEngine) ScreenManager.findByTag(235)).start(true, null);
                            }
                            if (!AppState.checkConnection() && (AppState.isSessionFresh() || AppState.hasTimeLeft())) {
                                // Markers 3 and 4 bracket the update start, so an exception thrown
                                // inside start() reports 3 on the error screen.
                                startProgress = 3;
                                AppState.getUpdateManager().start();
                                startProgress = 4;
                            }
                        }
                    }
                    // Events 399 and 398 both end start-up on the configured start screen.
                    if (eventCode == 399 || eventCode == 398) {
                        resolveStartScreen();
                    }
                    // The registration engine's result re-enters screen 99 with the same payloads;
                    // its entry branch turns payload1 into a form mode.
                    if (eventCode == 235) {
                        onEvent((byte) 99, -1, payload1, payload2);
                    }
                }
            }
            // Registration screen. payload1 is a mode string and payload2 is the text or code
            // handed to RegistrationForm. A null payload1 gives mode 0, the plain entry form.
            if (screenId == 99) {
                if (isEntry) {
                    int mode = 0;
                    RegistrationEngine engine = null;
                    if (payload1 == null) {
                        ScreenManager.registerObject(ScreenManager.setDisplay(new RegistrationForm(0, (String) payload2)), 4);
                        ScreenManager.commitScreen();
                    } else {
                        // A numeric result of 247 skips the form and goes to the start screen. 13
                        // selects mode 4, the same mode as the string "4".
                        if (Utils.parseIntOrDefault((String) payload1) == 247) {
                            resolveStartScreen();
                            return;
                        }
                        if (Utils.parseIntOrDefault((String) payload1) == 13) {
                            mode = 4;
                        }
                        // Modes 1 and 2 need a live engine, so a new one replaces whatever is
                        // registered under tag 235. It is started below, after the form is
                        // committed.
                        if (((String) payload1).equals("1") || ((String) payload1).equals("2")) {
                            if (((String) payload1).equals("1")) {
                                mode = 1;
                            } else {
                                mode = 2;
                            }
                            engine = new RegistrationEngine();
                            ScreenManager.registerObject(engine, 235);
                        }
                        if (((String) payload1).equals("3")) {
                            mode = 3;
                        }
                        if (((String) payload1).equals("4")) {
                            mode = 4;
                        }
                        if (((String) payload1).equals("5")) {
                            mode = 5;
                        }
                        ScreenManager.registerObject(ScreenManager.setDisplay(new RegistrationForm(mode, (String) payload2)), 4);
                        ScreenManager.commitScreen();
                        // engine is non-null here because modes 1 and 2 are only set in the block
                        // that creates it. It runs with payload2 as the code, empty for the trial
                        // mode.
                        if (mode == 1 || mode == 2) {
                            engine.start(false, (String) payload2);
                        }
                    }
                } else {
                    // Form actions arrive as event 4 with an action string in payload1. Each
                    // recognised action re-enters this screen with a new mode or leaves it.
                    if (eventCode == 4) {
                        String action;
                        if ((action = (String) payload1).equals("register")) {
                            String code = (String) payload2;
                            // The raw input is saved under setup key 2 before validation, so the
                            // entered text is kept even when it fails the checks.
                            SetupStore.save((short) 2, code);
                            // The input is reduced to alphanumeric characters; it must then be
                            // exactly 15 long and pass the checksum. Example: an entry that
                            // reduces to 14 characters fails the length test and shows mode 5 with
                            // message word 231.
                            if ((code = SystemInfo.toAlphanumeric(code)).length() != 15 || !SystemInfo.isValidChecksum(code)) {
                                onEvent((byte) 99, -1, "5", WordTable.lookupWord((short) 231));
                                return;
                            }
                            // A valid code re-enters in mode 1, which creates a registration
                            // engine and starts it with this code.
                            onEvent((byte) 99, -1, "1", code);
                        }
                        if (action.equals("trial")) {
                            onEvent((byte) 99, -1, "2", "");
                        }
                        // Both okerror and cancel return to the empty mode 0 form, because
                        // navigate passes a null payload1.
                        if (action.equals("okerror")) {
                            navigate((byte) 99);
                        }
                        if (action.equals("cancel")) {
                            navigate((byte) 99);
                        }
                        if (action.equals("ok")) {
                            resolveStartScreen();
                        }
                        // Stores the grid position of the exit cell, the same value screen 22
                        // stores for it, and then stops the system engine.
                        if (action.equals("exit")) {
                            AppState.setMainMenuCell("2", "1");
                            SystemEngine.stop();
                        }
                        // A failure to open the support email or the purchase page is swallowed,
                        // and the form stays on screen.
                        if (action.equals("support")) {
                            try {
                                new SupportLinks().openSupportEmail();
                            } catch (Exception ex) {
                            }
                        }
                        if (action.equals("buy")) {
                            try {
                                new SupportLinks().openPurchasePage();
                            } catch (Exception ex) {
                            }
                        }
                    }
                    // The engine's result code picks the message mode: 13 gives mode 4, anything
                    // else mode 3, and payload2 is shown as the message.
                    if (eventCode == 235) {
                        if (Utils.parseIntOrDefault((String) payload1) != 13) {
                            onEvent((byte) 99, -1, "3", payload2);
                        } else {
                            onEvent((byte) 99, -1, "4", payload2);
                        }
                    }
                }
            }
            // Shows a wait label while a RatingSync object, registered under tag 40, does its
            // work. Its event 40 shuts the application down.
            if (screenId == 26) {
                if (isEntry) {
                    ScreenManager.setTitle("Mobiscope");
                    ScreenManager.newLabel("Perfoming changes.Please wait...");
                    ScreenManager.registerObject(new RatingSync(), 40);
                    ScreenManager.commitScreen();
                } else if (eventCode == 40) {
                    Ehs_EntryPoint.shutdown();
                }
            }
            // Address-book list of stored accounts and cameras. payload1, when present, is the
            // index of the entry to preselect, given as a string or number.
            if (screenId == 1) {
                if (isEntry) {
                    SystemEngine.setPlayerShown(false);
                    // Releases the photo view and clears the board buffer left by a previous
                    // viewer. Any exception from these calls is ignored, so the list still builds.
                    try {
                        AppState.getPhotoView().release();
                        AppState.getBoardView().clearBuffer();
                    } catch (Exception ex) {
                    }
                    Vector records = AppState.getAddressBook().getValues();
                    // Clearing both tables here means the next edit reloads its fields from the
                    // stored record, and no stale error return id remains.
                    cameraParams.clear();
                    errorReturnScreens.clear();
                    ScreenManager.setTitleKey((short) 3);
                    String[] names = new String[records.size()];
                    Image[] images = new Image[records.size()];
                    // Record strings starting with 'D' are listed as accounts and those starting
                    // with 'I' as cameras. A camera with a non-empty field 8 (its URL list) gets
                    // icon 22, one without gets icon 23. An entry with any other first character
                    // keeps a null name and image.
                    while (index < names.length) {
                        String record;
                        if ((record = (String) records.elementAt(index)).charAt(0) == 'D') {
                            names[index] = new AccountRecord(record).describe(false);
                            images[index] = Utils.getImage(21);
                            names[index].indexOf("demo");
                            record.indexOf("sound");
                        }
                        if (record.charAt(0) == 'I') {
                            names[index] = new CameraRecord(record).describe(false);
                            if (!new CameraRecord(record).getField((byte) 8).equals("")) {
                                images[index] = Utils.getImage(22);
                            } else {
                                images[index] = Utils.getImage(23);
                            }
                        }
                        index++;
                    }
                    // An empty book shows label word 438 before the list.
                    if (records.size() == 0) {
                        ScreenManager.addItem(new ItemList());
                        ScreenManager.addLabel(WordTable.lookupWord((short) 438));
                    }
                    // payload1 is turned into a string and parsed, so both "2" and the Integer 2
                    // select names[2]. openRecord later passes the index as a string through the
                    // return arguments.
                    ScreenManager.addImageList(names, images, 3, payload1 != null ? names[Integer.parseInt(new StringBuffer().append("").append(payload1).toString())] : "");
                    // With entries, the menu offers event 20 (open), 6 (new camera), 148 (new
                    // account), 11 (edit) and 0 (delete); an empty book offers only 6. Event 4 is
                    // added in both cases.
                    if (records.size() > 0) {
                        ScreenManager.addMenuEntry((short) 20);
                        ScreenManager.addMenuEntry((short) 6);
                        ScreenManager.addMenuEntry((short) 148);
                        ScreenManager.addMenuEntry((short) 11);
                        ScreenManager.addMenuEntry((short) 0);
                    } else {
                        ScreenManager.addMenuEntry((short) 6);
                    }
                    ScreenManager.addMenuEntry((short) 4);
                    ScreenManager.commitScreen();
                } else {
                    if (eventCode == 4 || eventCode == 42) {
                        navigate((byte) 22);
                        return;
                    }
                    // The list selection, tag 3, is read before the event is handled. Handlers
                    // that need an entry check it against -1.
                    selectedIndex = ((ScrollableList) ScreenManager.findByTag(3)).getSelectedIndex();
                    // Editing picks the form by record type: 'D' opens account form 10 and 'I'
                    // opens camera form 2. Both forms load the record at selectedIndex.
                    if (eventCode == 11 && selectedIndex != -1) {
                        String record;
                        if ((record = (String) AppState.getAddressBook().getValues().elementAt(selectedIndex)).charAt(0) == 'D') {
                            navigate((byte) 10);
                        }
                        if (record.charAt(0) == 'I') {
                            navigate((byte) 2);
                        }
                        return;
                    }
                    // Setting -1 before entering the form makes it build a new empty record.
                    if (eventCode == 6) {
                        selectedIndex = -1;
                        navigate((byte) 2);
                        return;
                    }
                    if (eventCode == 148) {
                        selectedIndex = -1;
                        navigate((byte) 10);
                        return;
                    }
                    if (eventCode == 20 && selectedIndex != -1) {
                        openRecord(selectedIndex);
                        return;
                    }
                    // Delete goes first to confirmation screen 28, which uses selectedIndex.
                    if (eventCode == 0 && selectedIndex != -1) {
                        navigate((byte) 28);
                        return;
                    }
                    // Any other event, such as picking a list item, opens the selected record on
                    // key devices. On touch devices it shows a menu holding only the add-camera
                    // and add-account keys.
                    if (!AppState.isTouchScreen()) {
                        openRecord(selectedIndex);
                    } else {
                        MainCanvas.getInstance().getMenu().addKey((short) 6);
                        MainCanvas.getInstance().getMenu().addKey((short) 148);
                        MainCanvas.getInstance().handleMenuKey();
                    }
                }
            }
            if (screenId == 104) {
                if (isEntry) {
                    ScreenManager.registerObject(ScreenManager.setDisplay(new InfoScreen()), 4);
                    ScreenManager.commitScreen();
                } else if (eventCode == 4) {
                    navigate((byte) 22);
                }
            }
            // Delete confirmation. Its form reports event 4 with "delete" or "cancel", which are
            // remapped to 0 and 18.
            if (screenId == 28) {
                if (isEntry) {
                    ScreenManager.registerObject(ScreenManager.setDisplay(new MessageForm(WordTable.lookupWord((short) 39))), 4);
                    ScreenManager.commitScreen();
                } else {
                    if (eventCode == 4) {
                        if (payload1 != null && payload1.equals("delete")) {
                            eventCode = 0;
                        }
                        if (payload1 != null && payload1.equals("cancel")) {
                            eventCode = 18;
                        }
                    }
                    // The list is rebuilt first and then the entry above the deleted one is
                    // selected. Example: deleting index 3 selects index 2; deleting index 0 asks
                    // for -1.
                    if (eventCode == 0) {
                        AppState.getAddressBook().remove(selectedIndex);
                        navigate((byte) 1);
                        ScreenManager.selectIndex((short) 3, selectedIndex - 1);
                    }
                    if (eventCode == 18) {
                        navigate((byte) 1);
                    }
                }
            }
            // Account edit form. It shares cameraParams with the save-changes and info screens, so
            // values the user has typed survive a trip through those screens.
            if (screenId == 10) {
                if (isEntry) {
                    try {
                        // The number, pass and descr fields are copied only when "number" is not
                        // yet in the table. Re-entering from screen 27 or 35 therefore keeps the
                        // edited values instead of reloading the stored ones.
                        if (selectedIndex == -1) {
                            editedRecord = new AccountRecord();
                        } else {
                            editedRecord = new AccountRecord(selectedIndex);
                            if (!cameraParams.containsKey("number")) {
                                cameraParams.put("number", editedRecord.getField((byte) 0));
                                cameraParams.put("pass", editedRecord.getField((byte) 1));
                                cameraParams.put("descr", editedRecord.getField((byte) 2));
                            }
                        }
                        ScreenManager.setTitleKey((short) 374);
                        ScreenManager.registerObject(ScreenManager.setDisplay(new AccountEditScreen(editedRecord, cameraParams, selectedIndex)), 4);
                        ScreenManager.commitScreen();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.logMessage(e.toString());
                    }
                } else {
                    // Form results come as event 4 with a keyword in payload2: save becomes 376,
                    // alert 13, changes 355. Any other event 4 stays 4 and returns to the list.
                    if (eventCode == 4) {
                        if (payload2 != null && payload2.equals("save")) {
                            eventCode = 376;
                        }
                        if (payload2 != null && payload2.equals("alert")) {
                            eventCode = 13;
                        }
                        if (payload2 != null && payload2.equals("changes")) {
                            eventCode = 355;
                        }
                    }
                    // The message starts with "10 ", the id of this screen. Screen 27 parses a
                    // screen id from the string its event 4 delivers and re-enters that screen
                    // with the same parameter table.
                    if (eventCode == 13) {
                        onEvent((byte) 27, -1, payload1, "10 Please enter the camera network address.");
                    }
                    if (eventCode == 355) {
                        onEvent((byte) 35, -1, payload1, new StringBuffer().append("10 ").append(WordTable.lookupWord((short) 355)).toString());
                    }
                    if (eventCode == 4) {
                        navigate((byte) 1);
                    }
                    // Saves the account from the table the form returns in payload1, then shows
                    // the list again.
                    if (eventCode == 376) {
                        Utils.writeProfile((AccountRecord) editedRecord, (Hashtable) payload1);
                        navigate((byte) 1);
                    }
                }
            }
            // First step of the camera wizard. Record fields 0 to 8 are copied into cameraParams
            // under their wizard keys, again only when "addrip" is missing, so edits survive
            // re-entry.
            if (screenId == 2) {
                if (isEntry) {
                    try {
                        if (selectedIndex == -1) {
                            editedRecord = new CameraRecord();
                        } else {
                            editedRecord = new CameraRecord(selectedIndex);
                            if (!cameraParams.containsKey("addrip")) {
                                cameraParams.put("addrip", editedRecord.getField((byte) 0));
                                cameraParams.put("portip", editedRecord.getField((byte) 1));
                                cameraParams.put("loginip", editedRecord.getField((byte) 2));
                                cameraParams.put("passip", editedRecord.getField((byte) 3));
                                cameraParams.put("nameip", editedRecord.getField((byte) 4));
                                cameraParams.put("manufip", editedRecord.getField((byte) 6));
                                cameraParams.put("modip", editedRecord.getField((byte) 7));
                                cameraParams.put("refip", editedRecord.getField((byte) 5));
                                cameraParams.put("URLS", editedRecord.getField((byte) 8));
                            }
                        }
                        ScreenManager.setTitleKey((short) 374);
                        ScreenManager.registerObject(ScreenManager.setDisplay(new ServerSettingsForm(editedRecord, cameraParams, selectedIndex)), 4);
                        ScreenManager.commitScreen();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.logMessage(e.toString());
                    }
                } else {
                    // next becomes 376 and moves to manufacturer step 3 with the form's parameter
                    // table. alert and changes work as on the account form, but with the prefix "2
                    // ".
                    if (eventCode == 4) {
                        if (payload2 != null && payload2.equals("next")) {
                            eventCode = 376;
                        }
                        if (payload2 != null && payload2.equals("alert")) {
                            eventCode = 13;
                        }
                        if (payload2 != null && payload2.equals("changes")) {
                            eventCode = 355;
                        }
                    }
                    if (eventCode == 13) {
                        onEvent((byte) 27, -1, payload1, "2 Please enter the camera network address.");
                    }
                    if (eventCode == 355) {
                        onEvent((byte) 35, -1, payload1, new StringBuffer().append("2 ").append(WordTable.lookupWord((short) 355)).toString());
                    }
                    if (eventCode == 4) {
                        navigate((byte) 1);
                    }
                    if (eventCode == 376) {
                        onEvent((byte) 3, -1, payload1, null);
                    }
                }
            }
            // Manufacturer step of the camera wizard. A null payload2 means cancel back to the
            // list (18); next moves forward to step 4; cancel asks about unsaved changes; any
            // other event 4 goes back to step 2.
            if (screenId == 3) {
                if (isEntry) {
                    ScreenManager.registerObject(ScreenManager.setDisplay(new ManufacturerListScreen(selectedIndex, editedRecord, (Hashtable) payload1)), 4);
                    ScreenManager.commitScreen();
                } else {
                    if (eventCode == 4) {
                        if (payload2 != null && payload2.equals("next")) {
                            eventCode = 376;
                        }
                        if (payload2 != null && payload2.equals("cancel")) {
                            eventCode = 355;
                        }
                        if (payload2 == null) {
                            eventCode = 18;
                        }
                    }
                    // Reached only when payload2 is not null, next or cancel, since those cases
                    // were remapped above. The previous step is re-entered with the same table.
                    if (eventCode == 4) {
                        onEvent((byte) 2, -1, payload1, null);
                    }
                    if (eventCode == 376) {
                        onEvent((byte) 4, -1, payload1, null);
                    }
                    if (eventCode == 355) {
                        onEvent((byte) 35, -1, payload1, new StringBuffer().append("3 ").append(WordTable.lookupWord((short) 355)).toString());
                    }
                    if (eventCode == 18) {
                        navigate((byte) 1);
                    }
                }
            }
            // Modem step of the camera wizard. testsave becomes 373 and starts the connection test
            // on screen 106; the other cases follow the pattern of step 3, with "back" going to
            // step 3.
            if (screenId == 4) {
                if (isEntry) {
                    ScreenManager.registerObject(ScreenManager.setDisplay(new ModemSelectPage(selectedIndex, editedRecord, (Hashtable) payload1)), 4);
                    ScreenManager.commitScreen();
                } else {
                    if (eventCode == 4) {
                        if (payload2 != null && payload2.equals("testsave")) {
                            eventCode = 373;
                        }
                        if (payload2 != null && payload2.equals("cancel")) {
                            eventCode = 355;
                        }
                        if (payload2 == null) {
                            eventCode = 18;
                        }
                    }
                    if (eventCode == 4) {
                        onEvent((byte) 3, -1, payload1, null);
                    }
                    if (eventCode == 373) {
                        onEvent((byte) 106, -1, payload1, null);
                    }
                    if (eventCode == 355) {
                        onEvent((byte) 35, -1, payload1, new StringBuffer().append("4 ").append(WordTable.lookupWord((short) 355)).toString());
                    }
                    if (eventCode == 18) {
                        navigate((byte) 1);
                    }
                }
            }
            // Information or alert screen. Its event 4 carries a screen id string in payload2, for
            // example "2", and that screen is re-entered with the parameter table. A non-numeric
            // string throws, which ends on the error screen.
            if (screenId == 27) {
                if (isEntry) {
                    ScreenManager.registerObject(ScreenManager.setDisplay(new ServerInfoScreen((Hashtable) payload1, (String) payload2)), 4);
                    ScreenManager.commitScreen();
                } else if (eventCode == 4 && payload2 != null) {
                    onEvent(Byte.parseByte((String) payload2), -1, payload1, null);
                }
            }
            // Save-changes prompt. payload2 carries the answer: save, savetest, discard, or a
            // screen id string to return to, taken from the prefix given on entry.
            if (screenId == 35) {
                if (isEntry) {
                    ScreenManager.registerObject(ScreenManager.setDisplay(new SaveChangesScreen(selectedIndex, editedRecord, (Hashtable) payload1, (String) payload2)), 4);
                    ScreenManager.commitScreen();
                } else if (eventCode == 4) {
                    // An account record is saved by replaying event 4 with "save" on screen 10, so
                    // screen 10's own save path runs. For accounts, savetest also just saves,
                    // because this check comes first.
                    if (editedRecord instanceof AccountRecord && ("save".equals(payload2) || "savetest".equals(payload2))) {
                        onEvent((byte) 10, 4, payload1, "save");
                    } else if (payload2 != null && payload2.equals("savetest")) {
                        onEvent((byte) 106, -1, payload1, null);
                    } else if (payload2 != null && payload2.equals("save")) {
                        // A camera saved without a test keeps its URL list, through the
                        // ...WithUrls writer.
                        Utils.writeIpSettingsWithUrls((CameraRecord) editedRecord, (Hashtable) payload1);
                        navigate((byte) 1);
                    } else if (payload2 != null && payload2.equals("discard")) {
                        navigate((byte) 1);
                    } else {
                        onEvent(Byte.parseByte((String) payload2), -1, payload1, null);
                    }
                }
            }
            // Connection test. A null payload2 starts a new test. Otherwise payload2 is the result
            // text and a result form is shown.
            if (screenId == 106) {
                if (isEntry) {
                    SystemEngine.setPlayerShown(false);
                    if (payload2 == null) {
                        // The form is committed before imageRequest.start(), so it is on screen
                        // before the test runs. The request is registered under tag 373, so event
                        // 294 can find and cancel it.
                        ScreenManager.registerObject(ScreenManager.setDisplay(new TestStatusForm("test")), 4);
                        ImageRequest imageRequest;
                        ScreenManager.registerObject(imageRequest = new ImageRequest((Hashtable) payload1, selectedIndex), 373);
                        ScreenManager.commitScreen();
                        imageRequest.start();
                    } else {
                        // Only a result equal to word 358 counts as success. The
                        // connect-after-test flag, which openRecord sets, picks the form variant,
                        // and the failure variants clear it.
                        if (payload2.equals(WordTable.lookupWord((short) 358))) {
                            if (SystemEngine.isConnectAfterTest()) {
                                ScreenManager.registerObject(ScreenManager.setDisplay(new TestStatusForm("test_end_connect")), 4);
                            } else {
                                ScreenManager.registerObject(ScreenManager.setDisplay(new TestStatusForm("test_end")), 4);
                            }
                        } else if (SystemEngine.isConnectAfterTest()) {
                            SystemEngine.setConnectAfterTest(false);
                            ScreenManager.registerObject(ScreenManager.setDisplay(new TestStatusForm("test_abort_coonect", (String) payload2)), 4);
                        } else {
                            ScreenManager.registerObject(ScreenManager.setDisplay(new TestStatusForm("test_abort", (String) payload2)), 4);
                        }
                        ScreenManager.commitScreen();
                    }
                } else {
                    // The result form reports event 4 with an action word, remapped to: stop →
                    // 294, ok → 40, aborted → 18, saveanyway → 370, edit → 369.
                    if (eventCode == 4) {
                        if (payload1 != null && payload1.equals("stop")) {
                            eventCode = 294;
                        }
                        if (payload1 != null && payload1.equals("ok")) {
                            eventCode = 40;
                        }
                        if (payload1 != null && payload1.equals("aborted")) {
                            eventCode = 18;
                        }
                        if (payload1 != null && payload1.equals("saveanyway")) {
                            eventCode = 370;
                        }
                        if (payload1 != null && payload1.equals("edit")) {
                            eventCode = 369;
                        }
                    }
                    if (eventCode == 369) {
                        navigate((byte) 2);
                    }
                    // Saving despite a failed test writes cameraParams with writeIpSettings; the
                    // ok path below uses writeIpSettingsWithUrls.
                    if (eventCode == 370) {
                        Utils.writeIpSettings((CameraRecord) editedRecord, cameraParams);
                        navigate((byte) 1);
                    }
                    if (eventCode == 18) {
                        navigate((byte) 1);
                    }
                    if (eventCode == 294) {
                        ((ImageRequest) ScreenManager.findByTag(373)).cancel();
                    }
                    // The request's completion arrives as event 373 with its result in payload2,
                    // and re-enters this screen to show it.
                    if (eventCode == 373) {
                        onEvent((byte) 106, -1, null, payload2);
                    }
                    // After a successful test the camera is saved with its URLs. When the test
                    // came from opening a camera, openRecord(0) runs next; otherwise the list is
                    // shown.
                    if (eventCode == 40) {
                        Utils.writeIpSettingsWithUrls((CameraRecord) editedRecord, cameraParams);
                        if (SystemEngine.isConnectAfterTest()) {
                            SystemEngine.setConnectAfterTest(false);
                            openRecord(0);
                        } else {
                            navigate((byte) 1);
                        }
                    }
                }
            }
            // Loading screen. payload1 is both the label text and the id string of the screen to
            // enter when the registered object (payload2, tag 40) reports event 40. Screens 11 and
            // 24 use it while the public camera document loads.
            if (screenId == 5) {
                if (isEntry) {
                    ScreenManager.setTitleKey((short) 16);
                    ScreenManager.newLabel((String) payload1);
                    ScreenManager.newLabel("");
                    ScreenManager.registerObject(payload2, 40);
                    ScreenManager.commitScreen();
                } else if (eventCode == 40) {
                    navigate((byte) Integer.parseInt((String) payload1));
                }
            }
            // Country picker for public cameras. If the camera document is not loaded yet, loading
            // starts and screen 5 returns here once it reports completion.
            if (screenId == 11) {
                if (isEntry) {
                    SystemEngine.setPlayerShown(false);
                    if (AppState.getPubcamsDoc() == null) {
                        AppState.initPubcamsDoc();
                        onEvent((byte) 5, -1, "11", AppState.getPubcamsDoc());
                    } else {
                        ScreenManager.setTitleKey((short) 37);
                        Vector countries;
                        String[] labels = new String[(countries = CameraParser.getCountries()).size()];
                        Image[] images = new Image[countries.size()];
                        int selection = 0;
                        // Labels are translated for display; payload1 is matched against the
                        // untranslated country key to choose the preselected item.
                        for (index = 0; index < labels.length; index++) {
                            labels[index] = LocaleTable.translate((String) countries.elementAt(index));
                            if (payload1 != null && ((String) countries.elementAt(index)).equals(payload1)) {
                                selection = index;
                            }
                            images[index] = Utils.getCountryImage((String) countries.elementAt(index));
                        }
                        ScreenManager.addImageListById(labels, images, 381, selection);
                        countries.size();
                        ScreenManager.addMenuEntry((short) 4);
                        ScreenManager.commitScreen();
                    }
                } else {
                    // The selected label is turned back into a country key with reverseTranslate,
                    // because the carousel holds translated text.
                    int selected = ((ImageCarousel) ScreenManager.findByTag(381)).getSelectedIndex();
                    String country = LocaleTable.reverseTranslate(((ImageCarousel) ScreenManager.findByTag(381)).getItemText(selected));
                    if (eventCode == 4) {
                        // The payloads given to screen 22 are replaced on its entry by the stored
                        // grid position.
                        onEvent((byte) 22, -1, "1", "1");
                    } else {
                        AppState.setCountry(country);
                        onEvent((byte) 12, -1, country, null);
                    }
                }
            }
            // City list for one country. A non-null payload1 sets the current country; otherwise
            // the stored one is used. The country is also registered under tag 33, so later events
            // can pass it on to screen 13.
            if (screenId == 12) {
                if (isEntry) {
                    SystemEngine.setPlayerShown(false);
                    AppState.setSelectedCamera(null);
                    Vector cities;
                    if (payload1 != null) {
                        AppState.setCountry((String) payload1);
                        ScreenManager.setTitle(LocaleTable.translate((String) payload1));
                        cities = CameraParser.getCitiesOf((String) payload1);
                        ScreenManager.registerObject(payload1, 33);
                    } else {
                        ScreenManager.setTitle(LocaleTable.translate(AppState.getCountry()));
                        cities = CameraParser.getCitiesOf(AppState.getCountry());
                        ScreenManager.registerObject(AppState.getCountry(), 33);
                    }
                    String[] names = new String[cities.size()];
                    for (index = 0; index < names.length; index++) {
                        names[index] = (String) cities.elementAt(index);
                    }
                    // payload2 is the city name to preselect, or none when it is null.
                    ScreenManager.addSelectListTitled(names, 381, payload2 != null ? (String) payload2 : "");
                    ScreenManager.addMenuEntry((short) 4);
                    ScreenManager.addMenuEntry((short) 42);
                    ScreenManager.commitScreen();
                } else {
                    int selected = ((ScrollableList) ScreenManager.findByTag(381)).getSelectedIndex();
                    String city = ((ScrollableList) ScreenManager.findByTag(381)).getItemText(selected);
                    if (eventCode == 4 || eventCode == 42) {
                        if (eventCode == 4) {
                            // Back goes to the camera card when the card's country link opened
                            // this list; otherwise to the countries, with the current country
                            // preselected.
                            if (DisplayState.isCitiesFromCard()) {
                                navigate((byte) 36);
                            } else {
                                onEvent((byte) 11, -1, AppState.getCountry(), "");
                            }
                        }
                        if (eventCode == 42) {
                            navigate((byte) 22);
                        }
                    } else {
                        onEvent((byte) 13, -1, ScreenManager.findByTag(33), city);
                    }
                }
            }
            // Camera list for a city. A non-null payload1 (country) with payload2 (city) stores
            // both and creates a new preview engine. With null payloads the stored country, city
            // and preview engine are reused.
            if (screenId == 13) {
                if (isEntry) {
                    SystemEngine.setPlayerShown(false);
                    Vector cameras;
                    if (payload1 != null) {
                        cameras = AppState.getCamerasInCity((String) payload1, (String) payload2);
                        AppState.setCountry((String) payload1);
                        AppState.setCity((String) payload2);
                        ScreenManager.registerObject(payload1, 33);
                        ScreenManager.registerObject(new PreviewEngine(), 414);
                    } else {
                        cameras = AppState.getCamerasInCity(AppState.getCountry(), AppState.getCity());
                        ScreenManager.registerObject(AppState.getCountry(), 33);
                        ScreenManager.registerObject(AppState.getPreviewEngine(), 414);
                    }
                    int itemCount = 0;
                    String[] names = new String[cameras.size()];
                    for (Enumeration e = cameras.elements(); e.hasMoreElements();) {
                        names[itemCount++] = ((VideoEntry) e.nextElement()).getId();
                    }
                    // takeListPosition returns the scroll state saved by setListPosition below, so
                    // coming back from a camera restores the list where it was.
                    ScreenManager.newMenu(names, payload2 != null ? (String) payload2 : AppState.getCity(), AppState.takeListPosition(), cameras, 381);
                    ScreenManager.addMenuEntry((short) 4);
                    ScreenManager.addMenuEntry((short) 42);
                    ScreenManager.commitScreen();
                } else {
                    int selected = ((ScrollableList) ScreenManager.findByTag(381)).getSelectedIndex();
                    int top = ((ScrollableList) ScreenManager.findByTag(381)).getTopIndex();
                    VideoEntry entry = (VideoEntry) ((ScrollableList) ScreenManager.findByTag(381)).getSelectedItem();
                    // Thumbnail previews are stopped before any event is handled, whether the user
                    // opens a camera or leaves.
                    if (AppState.getPreviewEngine() != null) {
                        AppState.getPreviewEngine().stop();
                    }
                    if (eventCode != 42 && eventCode != 4) {
                        // Saves the position as "selected top", for example "5 2" for item 5 with
                        // item 2 at the top. openCamera then receives payload1, where the string
                        // "CameraCard" opens the camera's card instead of its stream.
                        AppState.setListPosition(new StringBuffer().append(selected).append(" ").append(top).toString());
                        openCamera(payload1, entry, (byte) 13, AppState.getCountry(), AppState.getCity());
                    } else {
                        if (eventCode == 4) {
                            onEvent((byte) 12, -1, ScreenManager.findByTag(33), AppState.getCity());
                        }
                        if (eventCode == 42) {
                            navigate((byte) 22);
                        }
                    }
                }
            }
            // Main menu grid. Each cell is a command id; selecting a cell first stores its grid
            // position, so the next entry highlights the same cell.
            if (screenId == 22) {
                if (isEntry) {
                    AppState.setSelectedCamera(null);
                    SystemEngine.setPlayerShown(false);
                    ScreenManager.setTitle(WordTable.lookupWord((short) 42));
                    // The incoming payloads are overwritten with the stored column and row. A null
                    // stored column gives position 0, 0.
                    payload1 = AppState.getMainMenuColumn();
                    payload2 = AppState.getMainMenuRow();
                    ScreenManager.addMenuGrid((short) 17, payload1 != null ? Integer.parseInt((String) payload1) : 0, payload1 != null ? Integer.parseInt((String) payload2) : 0);
                    ScreenManager.addGridCell((short) 35, "popular");
                    ScreenManager.addGridCell((short) 36, "categories");
                    ScreenManager.addGridCell((short) 37, "countries");
                    ScreenManager.addGridCell((short) 380, "cams");
                    ScreenManager.addGridCell((short) 1, "settings");
                    ScreenManager.addGridCell((short) 2, "exit");
                    // The about entry (event 17) is offered only to registered copies. It
                    // re-enters start screen 0 with "about", which shows the plain splash.
                    if (!RegistrationEngine.isNotRegistered()) {
                        ScreenManager.addMenuEntry((short) 17);
                    }
                    ScreenManager.addMenuEntry((short) 299);
                    ScreenManager.commitScreen();
                } else if (eventCode == 380) {
                    AppState.setMainMenuCell("1", "1");
                    navigate((byte) 1);
                } else if (eventCode == 35) {
                    AppState.setMainMenuCell("0", "0");
                    onEvent((byte) 23, -1, "", "");
                } else if (eventCode == 36) {
                    AppState.setMainMenuCell("0", "1");
                    navigate((byte) 24);
                } else if (eventCode == 37) {
                    AppState.setMainMenuCell("1", "0");
                    navigate((byte) 11);
                } else if (eventCode == 1) {
                    AppState.setMainMenuCell("2", "0");
                    navigate((byte) 15);
                } else if (eventCode == 2) {
                    AppState.setMainMenuCell("2", "1");
                    SystemEngine.stop();
                } else if (eventCode == 357) {
                    navigate((byte) 104);
                } else if (eventCode == 17) {
                    onEvent((byte) 0, -1, "about", "Press any key...");
                } else if (eventCode == 299) {
                    try {
                        new SupportLinks().openSupportEmail();
                    } catch (Exception ex) {
                    }
                }
            }
            // Settings list: item 0 opens start-screen choice 29, item 1 language 16, item 2 key
            // bindings 31.
            if (screenId == 15) {
                if (isEntry) {
                    SystemEngine.setPlayerShown(false);
                    ScreenManager.setTitle(WordTable.lookupWord((short) 1));
                    String[] names;
                    ScreenManager.addSelectListTitled(names = new String[]{WordTable.lookupWord((short) 420), WordTable.lookupWord((short) 280), WordTable.lookupWord((short) 421)}, 1, payload2 != null ? (String) payload2 : "");
                    ScreenManager.addMenuEntry((short) 4);
                    ScreenManager.commitScreen();
                } else {
                    int selected = ((ScrollableList) ScreenManager.findByTag(1)).getSelectedIndex();
                    if (eventCode == 4) {
                        onEvent((byte) 22, -1, "0", "2");
                    } else {
                        if (selected == 0) {
                            navigate((byte) 29);
                        }
                        if (selected == 1) {
                            navigate((byte) 16);
                        }
                        if (selected == 3) {
                            navigate((byte) 102);
                        }
                        if (selected == 2) {
                            navigate((byte) 31);
                        }
                    }
                }
            }
            // Start screen choice. A stored Start of 0 or 22 preselects the main menu item; any
            // other value preselects the camera list.
            if (screenId == 29) {
                if (isEntry) {
                    SystemEngine.setPlayerShown(false);
                    ScreenManager.setTitle(WordTable.lookupWord((short) 1));
                    String[] names = {WordTable.lookupWord((short) 42), WordTable.lookupWord((short) 380)};
                    ScreenManager.addItem(new ItemList());
                    ScreenManager.addLabel(WordTable.lookupWord((short) 420));
                    ScreenManager.addSelectListTitled(names, 1, SetupStore.getInt("Start") == 0 ? names[0] : SetupStore.getInt("Start") == 22 ? names[0] : names[1]);
                    ScreenManager.addMenuEntry((short) 4);
                    ScreenManager.commitScreen();
                } else {
                    int selected = ((ScrollableList) ScreenManager.findByTag(1)).getSelectedIndex();
                    if (eventCode == 4) {
                        navigate((byte) 15);
                    } else {
                        // Stores 22 or 1, the two values resolveStartScreen acts on.
                        SetupStore.saveInt("Start", selected == 0 ? 22 : 1);
                        navigate((byte) 15);
                    }
                }
            }
            // Language choice. Setup key 13 holds an index into the five labels, so a stored value
            // outside 0..4 would throw while building the page.
            if (screenId == 16) {
                if (isEntry) {
                    SystemEngine.setPlayerShown(false);
                    ScreenManager.setTitle(WordTable.lookupWord((short) 1));
                    String[] langlabels = {WordTable.lookupWord((short) 283), WordTable.lookupWord((short) 284), WordTable.lookupWord((short) 285), WordTable.lookupWord((short) 289), WordTable.lookupWord((short) 288)};
                    ScreenManager.addItem(new ItemList());
                    ScreenManager.addLabel(WordTable.lookupWord((short) 281));
                    ScreenManager.addSelectListTitled(langlabels, 1, langlabels[SetupStore.getInt((short) 13)]);
                    ScreenManager.addMenuEntry((short) 4);
                    ScreenManager.commitScreen();
                } else {
                    int selected = ((ScrollableList) ScreenManager.findByTag(1)).getSelectedIndex();
                    if (eventCode == 4) {
                        navigate((byte) 15);
                    } else {
                        // The word and locale tables are cleared and reloaded for the new language
                        // before navigating. Screen 15 looks up its texts on entry, so they appear
                        // in the new language. The WordTable constructor is called only for its
                        // loading side effect.
                        SetupStore.saveInt((short) 13, selected);
                        WordTable.clear();
                        LocaleTable.clear();
                        new WordTable(WordTable.lookupLanguageCode(SetupStore.getInt((short) 13)));
                        LocaleTable.load(WordTable.lookupLanguageCode(SetupStore.getInt((short) 13)));
                        navigate((byte) 15);
                    }
                }
            }
            // Connection protocol choice; setup key 11 stores the index, 0 for TCP and 1 for HTTP.
            if (screenId == 102) {
                if (isEntry) {
                    SystemEngine.setPlayerShown(false);
                    ScreenManager.setTitle(WordTable.lookupWord((short) 1));
                    String[] names = {"TCP", "HTTP"};
                    ScreenManager.addItem(new ItemList());
                    ScreenManager.addLabel(WordTable.lookupWord((short) 185));
                    ScreenManager.addSelectListTitled(names, 1, names[SetupStore.getInt((short) 11)]);
                    ScreenManager.addMenuEntry((short) 4);
                    ScreenManager.commitScreen();
                } else {
                    int selected = ((ScrollableList) ScreenManager.findByTag(1)).getSelectedIndex();
                    if (eventCode == 4) {
                        navigate((byte) 15);
                    } else {
                        SetupStore.saveInt((short) 11, selected);
                        navigate((byte) 15);
                    }
                }
            }
            // Picks which key to rebind and passes its name, MENU, SELECT or BACK, to key-binding
            // screen 32.
            if (screenId == 31) {
                if (isEntry) {
                    SystemEngine.setPlayerShown(false);
                    ScreenManager.setTitle(WordTable.lookupWord((short) 1));
                    String[] names = {WordTable.lookupWord((short) 424), WordTable.lookupWord((short) 423), WordTable.lookupWord((short) 432)};
                    ScreenManager.addItem(new ItemList());
                    ScreenManager.addLabel(WordTable.lookupWord((short) 436));
                    ScreenManager.addSelectList(names, 1);
                    ScreenManager.addMenuEntry((short) 4);
                    ScreenManager.commitScreen();
                } else {
                    int selected = ((ScrollableList) ScreenManager.findByTag(1)).getSelectedIndex();
                    if (eventCode == 4) {
                        navigate((byte) 15);
                    } else {
                        switch (selected) {
                            case 0: {
                                onEvent((byte) 32, -1, "MENU", "");
                                break;
                            }
                            case 1: {
                                onEvent((byte) 32, -1, "SELECT", "");
                                break;
                            }
                            case 2: {
                                onEvent((byte) 32, -1, "BACK", "");
                                break;
                            }
                        }
                    }
                }
            }
            if (screenId == 32) {
                if (isEntry) {
                    SystemEngine.setPlayerShown(false);
                    ScreenManager.registerObject(ScreenManager.setDisplay(new KeyBindingCanvas((String) payload1)), 4);
                    ScreenManager.commitScreen();
                } else if (eventCode == 4) {
                    navigate((byte) 31);
                }
            }
            // Most-popular camera list. Both branches load the same top cameras and differ only in
            // creating a new preview engine or reusing the stored one.
            if (screenId == 23) {
                if (isEntry) {
                    SystemEngine.setPlayerShown(false);
                    Vector cameras;
                    if (payload1 != null) {
                        cameras = AppState.getTopCameras();
                        ScreenManager.registerObject(new PreviewEngine(), 414);
                    } else {
                        cameras = AppState.getTopCameras();
                        ScreenManager.registerObject(AppState.getPreviewEngine(), 414);
                    }
                    String[] names = new String[cameras.size()];
                    int itemCount = 0;
                    for (Enumeration e = cameras.elements(); e.hasMoreElements();) {
                        names[itemCount++] = ((VideoEntry) e.nextElement()).getId();
                    }
                    ScreenManager.newMenu(names, WordTable.lookupWord((short) 35), AppState.takeListPosition(), cameras, 381);
                    ScreenManager.addMenuEntry((short) 4);
                    ScreenManager.commitScreen();
                } else {
                    int selected = ((ScrollableList) ScreenManager.findByTag(381)).getSelectedIndex();
                    int top = ((ScrollableList) ScreenManager.findByTag(381)).getTopIndex();
                    VideoEntry entry = (VideoEntry) ((ScrollableList) ScreenManager.findByTag(381)).getSelectedItem();
                    if (AppState.getPreviewEngine() != null) {
                        AppState.getPreviewEngine().stop();
                    }
                    if (eventCode == 4) {
                        onEvent((byte) 22, -1, "0", "1");
                    } else {
                        // Saves the list position and opens the camera with origin 23 and empty
                        // return arguments; a later back returns here.
                        AppState.setListPosition(new StringBuffer().append(selected).append(" ").append(top).toString());
                        openCamera(payload1, entry, (byte) 23, "", "");
                    }
                }
            }
            // Category picker. It loads the camera document through screen 5 when needed, as the
            // country picker does. Icons are looked up by the lower-cased category key.
            if (screenId == 24) {
                if (isEntry) {
                    SystemEngine.setPlayerShown(false);
                    AppState.setSelectedCamera(null);
                    if (AppState.getPubcamsDoc() == null) {
                        AppState.initPubcamsDoc();
                        onEvent((byte) 5, -1, "24", AppState.getPubcamsDoc());
                    } else {
                        ScreenManager.setTitleKey((short) 36);
                        Vector categories;
                        String[] labels = new String[(categories = CameraParser.getCategories()).size()];
                        Image[] images = new Image[categories.size()];
                        for (index = 0; index < labels.length; index++) {
                            labels[index] = LocaleTable.translate((String) categories.elementAt(index));
                            if (payload1 != null) {
                                ((String) categories.elementAt(index)).equals(payload1);
                            }
                            images[index] = Utils.getCategoryImage(((String) categories.elementAt(index)).toLowerCase());
                        }
                        ScreenManager.addImageList(labels, images, 381, payload1 != null ? (String) payload1 : "");
                        ScreenManager.addMenuEntry((short) 4);
                        ScreenManager.commitScreen();
                    }
                } else {
                    int selected = ((ImageCarousel) ScreenManager.findByTag(381)).getSelectedIndex();
                    String category = LocaleTable.reverseTranslate(((ImageCarousel) ScreenManager.findByTag(381)).getItemText(selected));
                    if (eventCode == 4) {
                        onEvent((byte) 22, -1, "1", "0");
                    } else if (eventCode == 380) {
                        navigate((byte) 1);
                    } else {
                        // The translated label is turned back into a category key before the
                        // category list is opened.
                        onEvent((byte) 25, -1, category, null);
                    }
                }
            }
            // Camera list for one category. A non-null payload1 stores the category and starts a
            // new preview engine; null reuses the stored category and engine.
            if (screenId == 25) {
                if (isEntry) {
                    SystemEngine.setPlayerShown(false);
                    Vector cameras;
                    if (payload1 != null) {
                        AppState.setCategory((String) payload1);
                        cameras = AppState.getCamerasInCategory((String) payload1);
                        ScreenManager.registerObject(new PreviewEngine(), 414);
                    } else {
                        cameras = AppState.getCamerasInCategory(AppState.getCategory());
                        ScreenManager.registerObject(AppState.getPreviewEngine(), 414);
                    }
                    String[] names = new String[cameras.size()];
                    int itemCount = 0;
                    for (Enumeration e = cameras.elements(); e.hasMoreElements();) {
                        names[itemCount++] = ((VideoEntry) e.nextElement()).getId();
                    }
                    ScreenManager.newMenu(names, LocaleTable.translate(payload1 != null ? (String) payload1 : AppState.getCategory()), AppState.takeListPosition(), cameras, 381);
                    ScreenManager.addMenuEntry((short) 42);
                    ScreenManager.addMenuEntry((short) 4);
                    ScreenManager.commitScreen();
                } else {
                    int selected = ((ScrollableList) ScreenManager.findByTag(381)).getSelectedIndex();
                    int top = ((ScrollableList) ScreenManager.findByTag(381)).getTopIndex();
                    VideoEntry entry = (VideoEntry) ((ScrollableList) ScreenManager.findByTag(381)).getSelectedItem();
                    if (AppState.getPreviewEngine() != null) {
                        AppState.getPreviewEngine().stop();
                    }
                    if (eventCode == 42 || eventCode == 4) {
                        if (eventCode == 4) {
                            onEvent((byte) 24, -1, AppState.getCategory(), null);
                        }
                        if (eventCode == 42) {
                            navigate((byte) 22);
                        }
                    } else {
                        AppState.setListPosition(new StringBuffer().append(selected).append(" ").append(top).toString());
                        openCamera(payload1, entry, (byte) 25, AppState.getCategory(), "");
                    }
                }
            }
            // Splash with the image in payload2 while a stream connects. Event 40 moves on to the
            // picture screen; event 18 cancels and returns to the camera's origin.
            if (screenId == 113) {
                if (isEntry) {
                    ScreenManager.setTitle("Mobiscope");
                    Image[] images = new Image[]{(Image) payload2};
                    ScreenManager.addItem(new SplashScreen(images, "Please wait"));
                    ScreenManager.commitScreen();
                } else {
                    if (eventCode == 40) {
                        if (SystemEngine.isPublicCamera()) {
                            onEvent((byte) 107, -1, null, AppState.getSelectedCamera());
                        } else {
                            navigate((byte) 107);
                        }
                    }
                    // Cancel marks the engine stopped and stops the update manager. A public
                    // camera goes back to its city list, a stored camera to the address list.
                    if (eventCode == 18) {
                        SystemEngine.setStopped(true);
                        AppState.getUpdateManager().stop();
                        if (SystemEngine.isPublicCamera()) {
                            SystemEngine.setPublicCamera(false);
                            onEvent((byte) 13, -1, AppState.getCountry(), AppState.getCity());
                        } else {
                            navigate((byte) 1);
                        }
                    }
                }
            }
            // Picture viewer. Every entry builds a new PictureScreen bound to the current photo
            // view, so the view must be set first, as openCamera and openRecord do.
            if (screenId == 107) {
                if (isEntry) {
                    PictureScreen pictureScreen = new PictureScreen(AppState.getPhotoView());
                    AppState.getPhotoView().attachController(pictureScreen);
                    ScreenManager.addItem(AppState.getPhotoView().getController());
                    ScreenManager.addMenuEntry((short) 4);
                    ScreenManager.commitScreen();
                } else {
                    if (eventCode == 4) {
                        // Back with a null payload stops playback and releases the view, then
                        // closes the stream in a separate thread. A public camera returns to the
                        // screen and arguments saved by openCamera; a stored camera returns to the
                        // list with its index preselected.
                        if (payload1 == null) {
                            SystemEngine.setStopped(true);
                            SystemEngine.setPlayerShown(false);
                            AppState.getPhotoView().release();
                            new StreamCloseThread(this).start();
                            if (SystemEngine.isPublicCamera()) {
                                SystemEngine.setPublicCamera(false);
                                onEvent(AppState.getReturnScreen(), -1, AppState.getReturnFirstArg(), AppState.getReturnSecondArg());
                                return;
                            }
                            onEvent((byte) 1, -1, AppState.getReturnFirstArg(), null);
                        }
                    }
                    if (eventCode == 44) {
                        AppState.getPhotoView().getController().setOverlayVisible(!AppState.getPhotoView().getController().isOverlayVisible());
                        AppState.getPhotoView().getController().refreshPicture();
                    }
                    // The three zoom commands are removed and only those the new mode reports as
                    // available are added back. Array slot 0 maps to 27, slot 1 to 26 and slot 2
                    // to 30. Example: fitToScreen returning {false, true, true} shows 26 and 30.
                    if (eventCode == 27 || eventCode == 26 || eventCode == 30) {
                        AppState.getPhotoView().getCommands().removeCommand((short) 27);
                        AppState.getPhotoView().getCommands().removeCommand((short) 26);
                        AppState.getPhotoView().getCommands().removeCommand((short) 30);
                        if (eventCode == 27) {
                            boolean[] available;
                            if ((available = AppState.getPhotoView().fitToScreen())[1]) {
                                AppState.getPhotoView().getCommands().addCommand((short) 26, 2);
                            }
                            if (available[2]) {
                                AppState.getPhotoView().getCommands().addCommand((short) 30, 4);
                            }
                        }
                        if (eventCode == 26) {
                            boolean[] available;
                            if ((available = AppState.getPhotoView().showFixedSize())[0]) {
                                AppState.getPhotoView().getCommands().addCommand((short) 27, 3);
                            }
                            if (available[2]) {
                                AppState.getPhotoView().getCommands().addCommand((short) 30, 4);
                            }
                        }
                        if (eventCode == 30) {
                            boolean[] available;
                            if ((available = AppState.getPhotoView().scaleToFit())[1]) {
                                AppState.getPhotoView().getCommands().addCommand((short) 26, 2);
                            }
                            if (available[0]) {
                                AppState.getPhotoView().getCommands().addCommand((short) 27, 3);
                            }
                        }
                    }
                    // The card is opened with origin 107, so its back returns to this viewer
                    // without stopping the stream.
                    if (eventCode == 49) {
                        SystemEngine.setPlayerShown(false);
                        DisplayState.setOriginScreen((byte) 107);
                        navigate((byte) 36);
                    }
                    if (eventCode == 23) {
                        AppState.getPhotoView().getController().openRatingPopup();
                    }
                    if (eventCode == 435) {
                        AppState.getPhotoView().getController().openOverlay();
                    }
                    // Stream errors arrive as event 13 with an ErrorItem in payload2, and open
                    // error screen 33 with type "2".
                    if (eventCode == 13) {
                        onEvent((byte) 33, -1, "2", payload2);
                    }
                }
            }
            // Camera information card for the camera held in DisplayState. Entry clears the
            // cities-from-card flag, so only this card's country link sets it again.
            if (screenId == 36) {
                if (isEntry) {
                    DisplayState.setCitiesFromCard(false);
                    ScreenManager.setTitle(DisplayState.getCamera().getId());
                    CameraCardScreen cardScreen = new CameraCardScreen(DisplayState.getCamera());
                    AppState.getPhotoView().setInfoPanel(cardScreen);
                    ScreenManager.addItem(AppState.getPhotoView().getInfoPanel());
                    ScreenManager.addMenuEntry((short) 4);
                    ScreenManager.commitScreen();
                } else {
                    // Links on the card report event 341 with a keyword, remapped to: camera → 30,
                    // country → 33, wiki → 47, site → 48, reit → 23, back → 4.
                    if (eventCode == 341) {
                        if (payload1.equals("camera")) {
                            eventCode = 30;
                        }
                        if (payload1.equals("country")) {
                            eventCode = 33;
                        }
                        if (payload1.equals("wiki")) {
                            eventCode = 47;
                        }
                        if (payload1.equals("site")) {
                            eventCode = 48;
                        }
                        if (payload1.equals("reit")) {
                            eventCode = 23;
                        }
                        if (payload1.equals("back")) {
                            eventCode = 4;
                        }
                    }
                    if (eventCode == 30) {
                        SystemEngine.setPlayerShown(true);
                        navigate((byte) 107);
                    }
                    // With origin 107 the stream is still running, so back only shows the viewer
                    // again. From a list it tears down the stream and returns the way the viewer's
                    // back does.
                    if (eventCode == 4) {
                        if (DisplayState.getOriginScreen() == 107) {
                            SystemEngine.setPlayerShown(true);
                            navigate((byte) 107);
                        } else {
                            SystemEngine.setStopped(true);
                            SystemEngine.setPlayerShown(false);
                            AppState.getPhotoView().release();
                            new StreamCloseThread(this).start();
                            if (SystemEngine.isPublicCamera()) {
                                SystemEngine.setPublicCamera(false);
                                onEvent(AppState.getReturnScreen(), -1, AppState.getReturnFirstArg(), AppState.getReturnSecondArg());
                                return;
                            }
                            onEvent((byte) 1, -1, AppState.getReturnFirstArg(), null);
                        }
                    }
                    if (eventCode == 48) {
                        // Site and wiki links open only when the camera has a non-empty URL.
                        if (!"".equals(DisplayState.getCamera().getSiteUrl())) {
                            new SupportLinks();
                            SupportLinks.openUrl(DisplayState.getCamera().getSiteUrl());
                        }
                    }
                    if (eventCode == 47) {
                        if (!"".equals(DisplayState.getCamera().getWikiUrl())) {
                            new SupportLinks();
                            SupportLinks.openUrl(DisplayState.getCamera().getWikiUrl());
                        }
                    }
                    if (eventCode == 23) {
                        AppState.getPhotoView().getInfoPanel().toggleRatingPopup();
                    }
                    // Country link: sets the flag so the city list's back returns here, stops the
                    // stream, and for a public camera opens the city list of the camera's country.
                    if (eventCode == 33) {
                        DisplayState.setCitiesFromCard(true);
                        SystemEngine.setStopped(true);
                        SystemEngine.setPlayerShown(false);
                        new StreamCloseThread(this).start();
                        if (SystemEngine.isPublicCamera()) {
                            SystemEngine.setPublicCamera(false);
                            onEvent((byte) 12, -1, DisplayState.getCamera().getCountry(), null);
                            return;
                        }
                    }
                }
            }
            // Live view of an account record, drawn by the board view that openRecord creates.
            // Entry clears the busy state and attaches a new PlayerScreen as the board's host.
            if (screenId == 109) {
                if (isEntry) {
                    AppState.getBoardView().setBusy(false);
                    SystemEngine.setPlayerShown(true);
                    PlayerScreen playerScreen = new PlayerScreen(AppState.getBoardView());
                    AppState.getBoardView().attachHost(playerScreen);
                    ScreenManager.addItem(AppState.getBoardView().getHost());
                    ScreenManager.addMenuEntry((short) 4);
                    ScreenManager.commitScreen();
                } else {
                    if (eventCode == 4) {
                        if (payload1 == null) {
                            // Rendering is stopped and its thread joined before the engine is
                            // marked stopped and the gateway session is closed in its own thread.
                            // The list is then shown with the account's index preselected.
                            AppState.getBoardView().clearBuffer();
                            AppState.getRenderThread().getController().stop();
                            try {
                                AppState.getRenderThread().getThread().join();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            SystemEngine.setStopped(true);
                            SystemEngine.setPlayerShown(false);
                            new GatewayCloseThread(this).start();
                            onEvent((byte) 1, -1, AppState.getReturnFirstArg(), null);
                        }
                    }
                    if (eventCode == 44) {
                        AppState.getBoardView().getHost().setOverlayVisible(!AppState.getBoardView().getHost().isOverlayVisible());
                        AppState.getBoardView().getHost().refreshFrame();
                    }
                    // The same zoom command swap as on screen 107, but with the board's fit,
                    // original and cover modes and with positions 0 to 2.
                    if (eventCode == 27 || eventCode == 26 || eventCode == 30) {
                        AppState.getBoardView().getCommands().removeCommand((short) 27);
                        AppState.getBoardView().getCommands().removeCommand((short) 26);
                        AppState.getBoardView().getCommands().removeCommand((short) 30);
                        if (eventCode == 27) {
                            boolean[] available;
                            if ((available = AppState.getBoardView().applyFitMode())[1]) {
                                AppState.getBoardView().getCommands().addCommand((short) 26, 1);
                            }
                            if (available[2]) {
                                AppState.getBoardView().getCommands().addCommand((short) 30, 2);
                            }
                        }
                        if (eventCode == 26) {
                            boolean[] available;
                            if ((available = AppState.getBoardView().applyOriginalMode())[0]) {
                                AppState.getBoardView().getCommands().addCommand((short) 27, 0);
                            }
                            if (available[2]) {
                                AppState.getBoardView().getCommands().addCommand((short) 30, 2);
                            }
                        }
                        if (eventCode == 30) {
                            boolean[] available;
                            if ((available = AppState.getBoardView().applyCoverMode())[1]) {
                                AppState.getBoardView().getCommands().addCommand((short) 26, 1);
                            }
                            if (available[0]) {
                                AppState.getBoardView().getCommands().addCommand((short) 27, 0);
                            }
                        }
                    }
                    if (eventCode == 15) {
                        AppState.getBoardView().getHost().toggleSecondMenu();
                    }
                    if (eventCode == 435) {
                        AppState.getBoardView().getHost().toggleFirstMenu();
                    }
                    if (eventCode == 13) {
                        onEvent((byte) 33, -1, "2", payload2);
                    }
                    // Events 144 to 147 select view modes 1 to 4, and event 25 selects mode 0.
                    if (eventCode == 144) {
                        AppState.getBoardView().setViewMode(1);
                    }
                    if (eventCode == 145) {
                        AppState.getBoardView().setViewMode(2);
                    }
                    if (eventCode == 146) {
                        AppState.getBoardView().setViewMode(3);
                    }
                    if (eventCode == 147) {
                        AppState.getBoardView().setViewMode(4);
                    }
                    if (eventCode == 25) {
                        AppState.getBoardView().setViewMode(0);
                    }
                    // Switching to the timeline saves the sound player's volume into field 9 of
                    // the record at getSelectedIndex() and stops the sound, then halts rendering.
                    // Example: a volume of 70 is stored as "70".
                    if (eventCode == 140) {
                        AppState.getBoardView().clearBuffer();
                        if (AppState.getSoundPlayer() != null) {
                            openedRecord = new AccountRecord(getSelectedIndex());
                            openedRecord.setField((byte) 9, new StringBuffer().append("").append(AppState.getSoundPlayer().getVolume()).toString());
                            openedRecord.save();
                            AppState.getSoundPlayer().stop();
                        }
                        AppState.getBoardView().setBusy(true);
                        AppState.getRenderThread().getController().stop();
                        AppState.getGatewaySession().setPolicy(new PresetLarge());
                        // With no payload the day list is requested with "L X" only when the
                        // timeline holds no day records. With a payload it is passed on together
                        // with the formatted frame time.
                        if (payload1 == null) {
                            if (AppState.getTimeline().getDayRecords().isEmpty()) {
                                AppState.getGatewaySession().send("L X", true, null);
                            }
                            navigate((byte) 111);
                        } else {
                            onEvent((byte) 111, -1, payload1, AppState.getFrameTime().format());
                        }
                    }
                    if (eventCode == 395) {
                        AppState.getBoardView().beginDrag();
                    }
                    if (eventCode == 396) {
                        AppState.getBoardView().endDrag();
                    }
                }
            }
            // Timeline of recorded days. A payload1 starting with 'L' is handed to
            // TimelineView.parseCommand before the view is added.
            if (screenId == 111) {
                if (isEntry) {
                    AppState.getBoardView().setBusy(true);
                    ScreenManager.setTitleKey((short) 140);
                    SystemEngine.setPlayerShown(false);
                    TimelineView timelineView = new TimelineView();
                    AppState.getTimeline().setView(timelineView);
                    if (payload1 != null && !payload1.equals("") && ((String) payload1).charAt(0) == 'L') {
                        TimelineView.parseCommand((String) payload1);
                    }
                    ScreenManager.addMenuEntry((short) 4);
                    ScreenManager.addItem(AppState.getTimeline().getView());
                    ScreenManager.commitScreen();
                } else {
                    // Returning to live view resets the board, creates a new render thread, sends
                    // "R" on the gateway session and re-enters screen 109. Events 4 and 141 are
                    // handled the same way.
                    if (eventCode == 4 || eventCode == 141) {
                        AppState.getBoardView().setBusy(false);
                        AppState.getBoardView().getCommands().clearCache();
                        AppState.getBoardView().resetMode();
                        AppState.getGatewaySession().setPolicy(new PresetLarge());
                        AppState.setRenderThread(new RenderThread(AppState.getBoardView()));
                        AppState.getGatewaySession().send("R", false, null);
                        onEvent((byte) 109, -1, null, null);
                    }
                    if (eventCode == 511) {
                        AppState.getTimeline().advanceDay();
                    }
                    if (eventCode == 510) {
                        AppState.getTimeline().previousDay();
                    }
                    // The timeline's day string is parsed as an int to become the calendar's
                    // selected day, and "L C " plus the month key is sent before the calendar
                    // opens. A non-numeric day string throws and ends on the error screen.
                    if (eventCode == 517) {
                        AppState.getMonthCalendar().setSelectedDay(Integer.parseInt(AppState.getTimeline().formatDay()));
                        AppState.getGatewaySession().send(new StringBuffer().append("L C ").append(AppState.getTimeline().getMonthStartKey()).toString(), false, null);
                        navigate((byte) 115);
                    }
                    if (eventCode == 419) {
                        AppState.getTimeline().getView().select();
                    }
                }
            }
            // Month calendar. Events 518 and 519 move one month back or forward; 419 selects the
            // default day; back returns to the timeline.
            if (screenId == 115) {
                if (isEntry) {
                    ScreenManager.setTitleKey((short) 517);
                    CalendarView calendarView = new CalendarView();
                    ScreenManager.addMenuEntry((short) 4);
                    AppState.getMonthCalendar().setView(calendarView);
                    ScreenManager.addItem(AppState.getMonthCalendar().getView());
                    ScreenManager.commitScreen();
                } else {
                    if (eventCode == 419) {
                        AppState.getMonthCalendar().selectDefaultDay();
                    }
                    if (eventCode == 4) {
                        navigate((byte) 111);
                    }
                    if (eventCode == 518) {
                        AppState.getMonthCalendar().previousMonth();
                    }
                    if (eventCode == 519) {
                        AppState.getMonthCalendar().nextMonth();
                    }
                }
            }
            // Playback of a recording on the board view with a VideoPlayerScreen host. Back
            // returns to the timeline; event 141 goes to live view the same way screen 111 does.
            if (screenId == 118) {
                if (isEntry) {
                    SystemEngine.setPlayerShown(true);
                    VideoPlayerScreen videoPlayerScreen = new VideoPlayerScreen(AppState.getBoardView());
                    AppState.getBoardView().attachHost(videoPlayerScreen);
                    ScreenManager.addItem(AppState.getBoardView().getHost());
                    ScreenManager.addMenuEntry((short) 4);
                    ScreenManager.commitScreen();
                } else {
                    if (eventCode == 4) {
                        AppState.getBoardView().clearBuffer();
                        AppState.getGatewaySession().setPolicy(new PresetLarge());
                        navigate((byte) 111);
                    }
                    if (eventCode == 141) {
                        AppState.getBoardView().clearBuffer();
                        AppState.getBoardView().resetMode();
                        AppState.getBoardView().setBusy(false);
                        AppState.getBoardView().getCommands().clearCache();
                        AppState.getGatewaySession().setPolicy(new PresetLarge());
                        AppState.setRenderThread(new RenderThread(AppState.getBoardView()));
                        AppState.getGatewaySession().send("R", false, null);
                        onEvent((byte) 109, -1, null, null);
                    }
                    if (eventCode == 44) {
                        AppState.getBoardView().getHost().setOverlayVisible(!AppState.getBoardView().getHost().isOverlayVisible());
                        AppState.getBoardView().getHost().refreshFrame();
                    }
                    if (eventCode == 27 || eventCode == 26 || eventCode == 30) {
                        AppState.getBoardView().getCommands().removeCommand((short) 27);
                        AppState.getBoardView().getCommands().removeCommand((short) 26);
                        AppState.getBoardView().getCommands().removeCommand((short) 30);
                        if (eventCode == 27) {
                            boolean[] available;
                            if ((available = AppState.getBoardView().applyFitMode())[1]) {
                                AppState.getBoardView().getCommands().addCommand((short) 26, 1);
                            }
                            if (available[2]) {
                                AppState.getBoardView().getCommands().addCommand((short) 30, 2);
                            }
                        }
                        if (eventCode == 26) {
                            boolean[] available;
                            if ((available = AppState.getBoardView().applyOriginalMode())[0]) {
                                AppState.getBoardView().getCommands().addCommand((short) 27, 0);
                            }
                            if (available[2]) {
                                AppState.getBoardView().getCommands().addCommand((short) 30, 2);
                            }
                        }
                        if (eventCode == 30) {
                            boolean[] available;
                            if ((available = AppState.getBoardView().applyCoverMode())[1]) {
                                AppState.getBoardView().getCommands().addCommand((short) 26, 1);
                            }
                            if (available[0]) {
                                AppState.getBoardView().getCommands().addCommand((short) 27, 0);
                            }
                        }
                    }
                    if (eventCode == 15) {
                        AppState.getBoardView().getHost().toggleSecondMenu();
                    }
                    if (eventCode == 435) {
                        AppState.getBoardView().getHost().toggleFirstMenu();
                    }
                    if (eventCode == 13) {
                        onEvent((byte) 33, -1, "2", payload2);
                    }
                    if (eventCode == 144) {
                        AppState.getBoardView().setViewMode(1);
                    }
                    if (eventCode == 145) {
                        AppState.getBoardView().setViewMode(2);
                    }
                    if (eventCode == 146) {
                        AppState.getBoardView().setViewMode(3);
                    }
                    if (eventCode == 147) {
                        AppState.getBoardView().setViewMode(4);
                    }
                    if (eventCode == 25) {
                        AppState.getBoardView().setViewMode(0);
                    }
                    if (eventCode == 140) {
                        AppState.getBoardView().clearBuffer();
                        AppState.getGatewaySession().setPolicy(new PresetLarge());
                        navigate((byte) 111);
                    }
                }
            }
            // Error screen used by the outer catch. It is built only when payload2 holds an
            // ErrorItem; payload1, a screen id string, is stored so Continue (event 40) can replay
            // event 4 on that screen.
            if (screenId == 119) {
                if (isEntry) {
                    if (payload2 != null) {
                        errorReturnScreens.put("119", payload1);
                        ScreenManager.setTitleKey((short) 13);
                        ScreenManager.addItem(new ChildContainer());
                        ScreenManager.addTextField((short) 13, ((ErrorItem) payload2).getText());
                        ScreenManager.addMenuEntry((short) 299);
                        ScreenManager.addMenuEntry((short) 40);
                        ScreenManager.addMenuEntry((short) 2);
                        ScreenManager.commitScreen();
                    }
                } else {
                    if (eventCode == 299) {
                        try {
                            new SupportLinks().openSupportEmail();
                        } catch (Exception ex) {
                        }
                    }
                    if (eventCode == 40) {
                        // The outer catch passes "0", so Continue replays event 4 on start screen
                        // 0, which repeats the start-up checks.
                        onEvent(Byte.parseByte((String) errorReturnScreens.get("119")), 4, null, null);
                    }
                    if (eventCode == 2) {
                        AppState.setMainMenuCell("2", "1");
                        SystemEngine.stop();
                    }
                }
            }
            // Error screen for stream and gateway errors: payload2 is the ErrorItem and payload1 a
            // numeric type such as "2". Its event 4 carries support, ok or exit.
            if (screenId == 33) {
                if (isEntry) {
                    ScreenManager.registerObject(ScreenManager.setDisplay(new ErrorScreen((ErrorItem) payload2, Integer.parseInt((String) payload1))), 4);
                    ScreenManager.commitScreen();
                } else if (eventCode == 4 && payload1 != null) {
                    if (((String) payload1).equals("support")) {
                        try {
                            new SupportLinks().openSupportEmail();
                        } catch (Exception ex) {
                        }
                    }
                    // ok returns to the screen and arguments saved by openCamera or openRecord.
                    if (((String) payload1).equals("ok")) {
                        onEvent(AppState.getReturnScreen(), -1, AppState.getReturnFirstArg(), AppState.getReturnSecondArg());
                    }
                    if (((String) payload1).equals("exit")) {
                        AppState.setMainMenuCell("2", "1");
                        SystemEngine.stop();
                    }
                }
            }
        } catch (Exception ex) {
            // The test on 119 stops endless recursion if building the error screen itself throws.
            // The text carries the progress marker; for example, a failure after marker 3 reads
            // "... error at=3 " followed by the exception.
            if (screenId != 119) {
                onEvent((byte) 119, -1, "0", new ErrorItem(startProgress, (new StringBuffer()).append("Ehs_Screen_Builder error at=").append(startProgress).append(" ").append(ex).toString()));
            }
        }
    }

    /**
     * Opens the configured start screen: a stored 22 or 0 gives the main menu, and 1 gives the
     * address list with the menu position reset to "0", "0". Any other stored value opens no
     * screen.
     */
    private void resolveStartScreen() {
        int startScreen;
        if ((startScreen = SetupStore.getInt("Start")) != 0) {
            if (startScreen == 22) {
                navigate((byte) 22);
            }
            if (startScreen == 1) {
                AppState.setMainMenuCell("0", "0");
                navigate((byte) 1);
            }
        }
        if (startScreen == 0) {
            navigate((byte) 22);
        }
    }

    /**
     * Opens a public camera from a list whose origin is originScreen. firstArg and secondArg are
     * saved as the return arguments for the viewer's back.
     */
    private void openCamera(Object source, VideoEntry entry, byte originScreen, String firstArg, String secondArg) {
        // The "CameraCard" source shows the card with a new photo view and starts no stream. The
        // return screen is saved here, because the card's back may use it.
        if (source != null && source.equals("CameraCard")) {
            DisplayState.setCamera(entry);
            DisplayState.setOriginScreen(originScreen);
            AppState.countSelectedCameraView();
            AppState.setReturnScreen(originScreen, firstArg, secondArg);
            AppState.setPhotoView(new PhotoView());
            navigate((byte) 36);
            return;
        }
        if (entry == null) {
            return;
        }
        try {
            // Flags are set before the viewer is built, because screen 107 and the card read the
            // public-camera and player-shown flags.
            SystemEngine.setStopped(false);
            SystemEngine.setPublicCamera(true);
            SystemEngine.setPlayerShown(true);
            DisplayState.setCamera(entry);
            AppState.setSelectedCamera(entry);
            AppState.countSelectedCameraView();
            // The entry's URL and refresh time are written into cameraParams. For example, a
            // refresh of 2000 is stored as the string "2000".
            cameraParams.put("URLS", entry.getUrl());
            cameraParams.put("refip", new StringBuffer().append("").append(entry.getRefreshMillis()).toString());
            AppState.setCameraParams(cameraParams);
            AppState.setPhotoView(new PhotoView());
            if (entry != null) {
                PhotoView.setSourceImage(entry);
            }
            // The viewer is built before the ImageStreamThread is created, so the stream feeds a
            // photo view already on screen. Any exception here is swallowed and leaves the list
            // showing.
            navigate((byte) 107);
            AppState.setImageStream(new ImageStreamThread(cameraParams, AppState.getPhotoView()));
            AppState.setReturnScreen(originScreen, firstArg, secondArg);
            return;
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * Opens stored record index for viewing. The return screen is first set to the list with no
     * arguments, then again with the index once the viewer is built.
     */
    private void openRecord(int index) {
        AppState.setReturnScreen((byte) 1, null, null);
        SystemEngine.retryEnabled = false;
        String descriptor = (String) AppState.getAddressBook().getValues().elementAt(index);
        SystemEngine.setStopped(false);
        // Accounts get a fresh board view, timeline, calendar, gateway session and render thread
        // on every open; the session and render thread are both built on the new board view. A
        // sound player is added only when field 8 equals "sound", and any failure there is
        // ignored.
        if (descriptor.charAt(0) == 'D') {
            openedRecord = new AccountRecord(index);
            AppState.setAccount((AccountRecord) openedRecord);
            SystemEngine.setStopped(false);
            SystemEngine.setPlayerShown(true);
            AppState.setBoardView(new BoardView());
            AppState.setTimeline(new TimelineModel());
            AppState.setMonthCalendar(new CalendarModel());
            AppState.setGatewaySession(new MessageHandler(AppState.getBoardView()));
            AppState.setRenderThread(new RenderThread(AppState.getBoardView()));
            try {
                if (openedRecord.getField((byte) 8).toString().equals("sound")) {
                    SoundPlayer player = new SoundPlayer(openedRecord);
                    AppState.setSoundPlayer(player);
                }
            } catch (Exception ex) {
            }
            onEvent((byte) 109, -1, null, null);
            AppState.setReturnScreen((byte) 1, new StringBuffer().append("").append(index).toString(), null);
        }
        if (descriptor.charAt(0) == 'I') {
            openedRecord = new CameraRecord(index);
            SystemEngine.setStopped(false);
            SystemEngine.setPlayerShown(true);
            cameraParams.put("nameip", openedRecord.getField((byte) 4));
            cameraParams.put("addrip", openedRecord.getField((byte) 0));
            cameraParams.put("portip", openedRecord.getField((byte) 1));
            cameraParams.put("loginip", openedRecord.getField((byte) 2));
            cameraParams.put("passip", openedRecord.getField((byte) 3));
            cameraParams.put("manufip", openedRecord.getField((byte) 6));
            cameraParams.put("modip", openedRecord.getField((byte) 7));
            cameraParams.put("refip", openedRecord.getField((byte) 5));
            AppState.setCameraParams(cameraParams);
            // A camera with a URL list opens the viewer directly. It passes a new PictureScreen as
            // payload1, although the viewer's entry builds its own.
            if (!openedRecord.getField((byte) 8).equals("")) {
                cameraParams.put("URLS", openedRecord.getField((byte) 8));
                AppState.setPhotoView(new PhotoView());
                PhotoView.setSourceImage(null);
                PictureScreen pictureScreen = new PictureScreen(AppState.getPhotoView());
                AppState.getPhotoView().attachController(pictureScreen);
                onEvent((byte) 107, -1, pictureScreen, null);
                AppState.setImageStream(new ImageStreamThread(cameraParams, AppState.getPhotoView()));
                AppState.setReturnScreen((byte) 1, new StringBuffer().append("").append(index).toString(), null);
            } else {
                // A camera without URLs is first sent to the connection test with the
                // connect-after-test flag set. The test's ok handler then clears the flag and
                // opens a record.
                editedRecord = openedRecord;
                SystemEngine.setConnectAfterTest(true);
                onEvent((byte) 106, -1, cameraParams, null);
            }
        }
    }

    /**
     * Returns the live table, so changes by the caller show up in later wizard steps.
     */
    public final Hashtable getCameraParams() {
        return cameraParams;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Puts the selection back at index 0.
     */
    public final void resetSelection(int index) {
        selectedIndex = 0;
    }
}
