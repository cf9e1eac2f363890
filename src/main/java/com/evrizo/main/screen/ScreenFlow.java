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
import com.evrizo.main.popup.InfoScreen2;
import com.evrizo.main.popup.KeyBindingCanvas;
import com.evrizo.main.popup.MessageForm;
import com.evrizo.main.popup.RegistrationForm;
import com.evrizo.main.popup.ServerSettingsForm;
import com.evrizo.main.popup.TestStatusForm;
import com.evrizo.main.popup.ManufacturerListScreen;
import com.evrizo.main.popup.ModemSelectPage;
import com.evrizo.main.screen.calendar.BoardView;
import com.evrizo.main.screen.calendar.Calendar2;
import com.evrizo.main.screen.calendar.CalendarModel;
import com.evrizo.main.screen.calendar.PhotoView;
import com.evrizo.main.ui.CalendarView;
import com.evrizo.main.ui.ImageCarousel;
import com.evrizo.main.ui.PlayerScreen;
import com.evrizo.main.ui.TimelineView;
import com.evrizo.main.ui.VideoPlayerScreen;
import com.evrizo.main.ui.MapScreen;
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

public final class ScreenFlow extends ScreenManager {
    private Hashtable params;
    private Hashtable extras;
    private int selectedIndex;
    private AddressRecord currentItem;
    // progress marker of the start screen, reported when building a screen fails
    private int state;
    private AddressRecord pendingItem;

    public ScreenFlow() {
        params = new Hashtable();
        extras = new Hashtable();
        state = 0;
    }

    public final void navigate(byte screenId) {
        onEvent(screenId, -1, null, null);
    }

    public final void onEvent(byte screenId, int eventCode, Object payload1, Object payload2) {
        boolean isEntry = eventCode == -1;
        int index = 0;
        try {
            if (isEntry) {
                ScreenManager.setScreen(screenId, this);
            }
            if (screenId == 0) {
                if (isEntry) {
                    if (payload1 == null) {
                        ScreenManager.newSimpleItem((short) 4);
                    } else {
                        ScreenManager.newDefaultItem((short) 4);
                    }
                    if (AppState.checkConnection() && ScreenManager.getLastType() == -1) {
                        ScreenManager.registerObject(new RegistrationEngine(), 235);
                    }
                    AppState.resetState();
                    ScreenManager.registerObject(AppState.getSettings(), 399);
                    state = 1;
                    ScreenManager.commitScreen();
                } else {
                    if (eventCode == 17) {
                        navigate((byte) 22);
                    }
                    if (eventCode == 4 && SystemEngine.getStarted()) {
                        state = 2;
                        if (RegistrationEngine.isNotRegistered()) {
                            navigate((byte) 99);
                            return;
                        }
                        if (!AppState.checkConnection() && !AppState.isSessionFresh() && !AppState.hasTimeLeft() || payload1 != null) {
                            if ((AppState.isSessionFresh() || AppState.hasTimeLeft()) && AppState.getSettings() != null) {
                                AppState.getSettings().stop();
                            }
                            if (ScreenManager.getLastType() == -1) {
                                resolveStartScreen();
                            } else {
                                navigate((byte) 22);
                            }
                        } else {
                            if (AppState.checkConnection()) {
                                ((RegistrationEngine) ScreenManager.findByTag(235)).start(true, null);
                            }
                            if (!AppState.checkConnection() && (AppState.isSessionFresh() || AppState.hasTimeLeft())) {
                                state = 3;
                                AppState.getSettings().start();
                                state = 4;
                            }
                        }
                    }
                    if (eventCode == 399 || eventCode == 398) {
                        resolveStartScreen();
                    }
                    if (eventCode == 235) {
                        onEvent((byte) 99, -1, payload1, payload2);
                    }
                }
            }
            if (screenId == 99) {
                if (isEntry) {
                    int mode = 0;
                    RegistrationEngine engine = null;
                    if (payload1 == null) {
                        ScreenManager.registerObject(ScreenManager.setDisplay(new RegistrationForm(0, (String) payload2)), 4);
                        ScreenManager.commitScreen();
                    } else {
                        if (Utils.parseIntOrDefault((String) payload1) == 247) {
                            resolveStartScreen();
                            return;
                        }
                        if (Utils.parseIntOrDefault((String) payload1) == 13) {
                            mode = 4;
                        }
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
                        if (mode == 1 || mode == 2) {
                            engine.start(false, (String) payload2);
                        }
                    }
                } else {
                    if (eventCode == 4) {
                        String action;
                        if ((action = (String) payload1).equals("register")) {
                            String code = (String) payload2;
                            SetupStore.save((short) 2, code);
                            if ((code = SystemInfo.toAlphanumeric(code)).length() != 15 || !SystemInfo.isValidChecksum(code)) {
                                onEvent((byte) 99, -1, "5", WordTable.lookupWord((short) 231));
                                return;
                            }
                            onEvent((byte) 99, -1, "1", code);
                        }
                        if (action.equals("trial")) {
                            onEvent((byte) 99, -1, "2", "");
                        }
                        if (action.equals("okerror")) {
                            navigate((byte) 99);
                        }
                        if (action.equals("cancel")) {
                            navigate((byte) 99);
                        }
                        if (action.equals("ok")) {
                            resolveStartScreen();
                        }
                        if (action.equals("exit")) {
                            AppState.setCurrentUser("2", "1");
                            SystemEngine.stop();
                        }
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
                    if (eventCode == 235) {
                        if (Utils.parseIntOrDefault((String) payload1) != 13) {
                            onEvent((byte) 99, -1, "3", payload2);
                        } else {
                            onEvent((byte) 99, -1, "4", payload2);
                        }
                    }
                }
            }
            if (screenId == 26) {
                if (isEntry) {
                    ScreenManager.showMessage("Mobiscope");
                    ScreenManager.newLabel("Perfoming changes.Please wait...");
                    ScreenManager.registerObject(new RatingSync(), 40);
                    ScreenManager.commitScreen();
                } else if (eventCode == 40) {
                    Ehs_EntryPoint.shutdown();
                }
            }
            if (screenId == 1) {
                if (isEntry) {
                    SystemEngine.setBusy(false);
                    try {
                        AppState.getRenderer().release();
                        AppState.getGridState().clearBuffer();
                    } catch (Exception ex) {
                    }
                    Vector v = AppState.getDataStore().getValues();
                    params.clear();
                    extras.clear();
                    ScreenManager.showMessageKey((short) 3);
                    String[] names = new String[v.size()];
                    Image[] images = new Image[v.size()];
                    while (index < names.length) {
                        String record;
                        if ((record = (String) v.elementAt(index)).charAt(0) == 'D') {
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
                    if (v.size() == 0) {
                        ScreenManager.addItem(new ItemList());
                        ScreenManager.addLabel(WordTable.lookupWord((short) 438));
                    }
                    ScreenManager.addImageList(names, images, 3, payload1 != null ? names[Integer.parseInt(new StringBuffer().append("").append(payload1).toString())] : "");
                    if (v.size() > 0) {
                        ScreenManager.addEntry((short) 20);
                        ScreenManager.addEntry((short) 6);
                        ScreenManager.addEntry((short) 148);
                        ScreenManager.addEntry((short) 11);
                        ScreenManager.addEntry((short) 0);
                    } else {
                        ScreenManager.addEntry((short) 6);
                    }
                    ScreenManager.addEntry((short) 4);
                    ScreenManager.commitScreen();
                } else {
                    if (eventCode == 4 || eventCode == 42) {
                        navigate((byte) 22);
                        return;
                    }
                    selectedIndex = ((ScrollableList) ScreenManager.findByTag(3)).getSelectedIndex();
                    if (eventCode == 11 && selectedIndex != -1) {
                        String record;
                        if ((record = (String) AppState.getDataStore().getValues().elementAt(selectedIndex)).charAt(0) == 'D') {
                            navigate((byte) 10);
                        }
                        if (record.charAt(0) == 'I') {
                            navigate((byte) 2);
                        }
                        return;
                    }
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
                        openItem(selectedIndex);
                        return;
                    }
                    if (eventCode == 0 && selectedIndex != -1) {
                        navigate((byte) 28);
                        return;
                    }
                    if (!AppState.isReady()) {
                        openItem(selectedIndex);
                    } else {
                        MainCanvas.getInstance().getScreen().addKey((short) 6);
                        MainCanvas.getInstance().getScreen().addKey((short) 148);
                        MainCanvas.getInstance().handleBack();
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
                    if (eventCode == 0) {
                        AppState.getDataStore().remove(selectedIndex);
                        navigate((byte) 1);
                        ScreenManager.selectIndex((short) 3, selectedIndex - 1);
                    }
                    if (eventCode == 18) {
                        navigate((byte) 1);
                    }
                }
            }
            if (screenId == 10) {
                if (isEntry) {
                    try {
                        if (selectedIndex == -1) {
                            currentItem = new AccountRecord();
                        } else {
                            currentItem = new AccountRecord(selectedIndex);
                            if (!params.containsKey("number")) {
                                params.put("number", currentItem.getField((byte) 0));
                                params.put("pass", currentItem.getField((byte) 1));
                                params.put("descr", currentItem.getField((byte) 2));
                            }
                        }
                        ScreenManager.showMessageKey((short) 374);
                        ScreenManager.registerObject(ScreenManager.setDisplay(new AccountEditScreen(currentItem, params, selectedIndex)), 4);
                        ScreenManager.commitScreen();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.logMessage(e.toString());
                    }
                } else {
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
                    if (eventCode == 13) {
                        onEvent((byte) 27, -1, payload1, "10 Please enter the camera network address.");
                    }
                    if (eventCode == 355) {
                        onEvent((byte) 35, -1, payload1, new StringBuffer().append("10 ").append(WordTable.lookupWord((short) 355)).toString());
                    }
                    if (eventCode == 4) {
                        navigate((byte) 1);
                    }
                    if (eventCode == 376) {
                        Utils.writeProfile((AccountRecord) currentItem, (Hashtable) payload1);
                        navigate((byte) 1);
                    }
                }
            }
            if (screenId == 2) {
                if (isEntry) {
                    try {
                        if (selectedIndex == -1) {
                            currentItem = new CameraRecord();
                        } else {
                            currentItem = new CameraRecord(selectedIndex);
                            if (!params.containsKey("addrip")) {
                                params.put("addrip", currentItem.getField((byte) 0));
                                params.put("portip", currentItem.getField((byte) 1));
                                params.put("loginip", currentItem.getField((byte) 2));
                                params.put("passip", currentItem.getField((byte) 3));
                                params.put("nameip", currentItem.getField((byte) 4));
                                params.put("manufip", currentItem.getField((byte) 6));
                                params.put("modip", currentItem.getField((byte) 7));
                                params.put("refip", currentItem.getField((byte) 5));
                                params.put("URLS", currentItem.getField((byte) 8));
                            }
                        }
                        ScreenManager.showMessageKey((short) 374);
                        ScreenManager.registerObject(ScreenManager.setDisplay(new ServerSettingsForm(currentItem, params, selectedIndex)), 4);
                        ScreenManager.commitScreen();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.logMessage(e.toString());
                    }
                } else {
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
            if (screenId == 3) {
                if (isEntry) {
                    ScreenManager.registerObject(ScreenManager.setDisplay(new ManufacturerListScreen(selectedIndex, currentItem, (Hashtable) payload1)), 4);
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
            if (screenId == 4) {
                if (isEntry) {
                    ScreenManager.registerObject(ScreenManager.setDisplay(new ModemSelectPage(selectedIndex, currentItem, (Hashtable) payload1)), 4);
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
            if (screenId == 27) {
                if (isEntry) {
                    ScreenManager.registerObject(ScreenManager.setDisplay(new ServerInfoScreen((Hashtable) payload1, (String) payload2)), 4);
                    ScreenManager.commitScreen();
                } else if (eventCode == 4 && payload2 != null) {
                    onEvent(Byte.parseByte((String) payload2), -1, payload1, null);
                }
            }
            if (screenId == 35) {
                if (isEntry) {
                    ScreenManager.registerObject(ScreenManager.setDisplay(new InfoScreen2(selectedIndex, currentItem, (Hashtable) payload1, (String) payload2)), 4);
                    ScreenManager.commitScreen();
                } else if (eventCode == 4) {
                    if (currentItem instanceof AccountRecord && ("save".equals(payload2) || "savetest".equals(payload2))) {
                        onEvent((byte) 10, 4, payload1, "save");
                    } else if (payload2 != null && payload2.equals("savetest")) {
                        onEvent((byte) 106, -1, payload1, null);
                    } else if (payload2 != null && payload2.equals("save")) {
                        Utils.writeIpSettingsWithUrls((CameraRecord) currentItem, (Hashtable) payload1);
                        navigate((byte) 1);
                    } else if (payload2 != null && payload2.equals("discard")) {
                        navigate((byte) 1);
                    } else {
                        onEvent(Byte.parseByte((String) payload2), -1, payload1, null);
                    }
                }
            }
            if (screenId == 106) {
                if (isEntry) {
                    SystemEngine.setBusy(false);
                    if (payload2 == null) {
                        ScreenManager.registerObject(ScreenManager.setDisplay(new TestStatusForm("test")), 4);
                        ImageRequest ir;
                        ScreenManager.registerObject(ir = new ImageRequest((Hashtable) payload1, selectedIndex), 373);
                        ScreenManager.commitScreen();
                        ir.start();
                    } else {
                        if (payload2.equals(WordTable.lookupWord((short) 358))) {
                            if (SystemEngine.getConnected()) {
                                ScreenManager.registerObject(ScreenManager.setDisplay(new TestStatusForm("test_end_connect")), 4);
                            } else {
                                ScreenManager.registerObject(ScreenManager.setDisplay(new TestStatusForm("test_end")), 4);
                            }
                        } else if (SystemEngine.getConnected()) {
                            SystemEngine.setConnected(false);
                            ScreenManager.registerObject(ScreenManager.setDisplay(new TestStatusForm("test_abort_coonect", (String) payload2)), 4);
                        } else {
                            ScreenManager.registerObject(ScreenManager.setDisplay(new TestStatusForm("test_abort", (String) payload2)), 4);
                        }
                        ScreenManager.commitScreen();
                    }
                } else {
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
                    if (eventCode == 370) {
                        Utils.writeIpSettings((CameraRecord) currentItem, params);
                        navigate((byte) 1);
                    }
                    if (eventCode == 18) {
                        navigate((byte) 1);
                    }
                    if (eventCode == 294) {
                        ((ImageRequest) ScreenManager.findByTag(373)).cancel();
                    }
                    if (eventCode == 373) {
                        onEvent((byte) 106, -1, null, payload2);
                    }
                    if (eventCode == 40) {
                        Utils.writeIpSettingsWithUrls((CameraRecord) currentItem, params);
                        if (SystemEngine.getConnected()) {
                            SystemEngine.setConnected(false);
                            openItem(0);
                        } else {
                            navigate((byte) 1);
                        }
                    }
                }
            }
            if (screenId == 5) {
                if (isEntry) {
                    ScreenManager.showMessageKey((short) 16);
                    ScreenManager.newLabel((String) payload1);
                    ScreenManager.newLabel("");
                    ScreenManager.registerObject(payload2, 40);
                    ScreenManager.commitScreen();
                } else if (eventCode == 40) {
                    navigate((byte) Integer.parseInt((String) payload1));
                }
            }
            if (screenId == 11) {
                if (isEntry) {
                    SystemEngine.setBusy(false);
                    if (AppState.getPubcamsDoc() == null) {
                        AppState.initPubcamsDoc();
                        onEvent((byte) 5, -1, "11", AppState.getPubcamsDoc());
                    } else {
                        ScreenManager.showMessageKey((short) 37);
                        Vector vector;
                        String[] labels = new String[(vector = CameraParser.getCountries()).size()];
                        Image[] images = new Image[vector.size()];
                        int selection = 0;
                        for (index = 0; index < labels.length; index++) {
                            labels[index] = LocaleTable.translate((String) vector.elementAt(index));
                            if (payload1 != null && ((String) vector.elementAt(index)).equals(payload1)) {
                                selection = index;
                            }
                            images[index] = Utils.getCountryImage((String) vector.elementAt(index));
                        }
                        ScreenManager.addImageListById(labels, images, 381, selection);
                        vector.size();
                        ScreenManager.addEntry((short) 4);
                        ScreenManager.commitScreen();
                    }
                } else {
                    int selected = ((ImageCarousel) ScreenManager.findByTag(381)).getSelectedIndex();
                    String url = LocaleTable.reverseTranslate(((ImageCarousel) ScreenManager.findByTag(381)).getItemText(selected));
                    if (eventCode == 4) {
                        onEvent((byte) 22, -1, "1", "1");
                    } else {
                        AppState.setPageUrl(url);
                        onEvent((byte) 12, -1, url, null);
                    }
                }
            }
            if (screenId == 12) {
                if (isEntry) {
                    SystemEngine.setBusy(false);
                    AppState.setSelectedModel((VideoEntry) null);
                    Vector vector;
                    if (payload1 != null) {
                        AppState.setPageUrl((String) payload1);
                        ScreenManager.showMessage(LocaleTable.translate((String) payload1));
                        vector = CameraParser.getCitiesOf((String) payload1);
                        ScreenManager.registerObject(payload1, 33);
                    } else {
                        ScreenManager.showMessage(LocaleTable.translate(AppState.getPageUrl()));
                        vector = CameraParser.getCitiesOf(AppState.getPageUrl());
                        ScreenManager.registerObject(AppState.getPageUrl(), 33);
                    }
                    String[] names = new String[vector.size()];
                    for (index = 0; index < names.length; index++) {
                        names[index] = (String) vector.elementAt(index);
                    }
                    ScreenManager.addSelectListTitled(names, 381, payload2 != null ? (String) payload2 : "");
                    ScreenManager.addEntry((short) 4);
                    ScreenManager.addEntry((short) 42);
                    ScreenManager.commitScreen();
                } else {
                    int selected = ((ScrollableList) ScreenManager.findByTag(381)).getSelectedIndex();
                    String url = ((ScrollableList) ScreenManager.findByTag(381)).getItemText(selected);
                    if (eventCode == 4 || eventCode == 42) {
                        if (eventCode == 4) {
                            if (DisplayState.getTransitioning()) {
                                navigate((byte) 36);
                            } else {
                                onEvent((byte) 11, -1, AppState.getPageUrl(), "");
                            }
                        }
                        if (eventCode == 42) {
                            navigate((byte) 22);
                        }
                    } else {
                        onEvent((byte) 13, -1, ScreenManager.findByTag(33), url);
                    }
                }
            }
            if (screenId == 13) {
                if (isEntry) {
                    SystemEngine.setBusy(false);
                    Vector vector;
                    if (payload1 != null) {
                        vector = AppState.filterModels((String) payload1, (String) payload2);
                        AppState.setPageUrl((String) payload1);
                        AppState.setServerUrl((String) payload2);
                        ScreenManager.registerObject(payload1, 33);
                        ScreenManager.registerObject(new PreviewEngine(), 414);
                    } else {
                        vector = AppState.filterModels(AppState.getPageUrl(), AppState.getServerUrl());
                        ScreenManager.registerObject(AppState.getPageUrl(), 33);
                        ScreenManager.registerObject(AppState.getSessionInfo(), 414);
                    }
                    int itemCount = 0;
                    String[] names = new String[vector.size()];
                    for (Enumeration e = vector.elements(); e.hasMoreElements();) {
                        names[itemCount++] = ((VideoEntry) e.nextElement()).getName();
                    }
                    ScreenManager.newMenu(names, payload2 != null ? (String) payload2 : AppState.getServerUrl(), AppState.takePendingMessage(), vector, 381);
                    ScreenManager.addEntry((short) 4);
                    ScreenManager.addEntry((short) 42);
                    ScreenManager.commitScreen();
                } else {
                    int selected = ((ScrollableList) ScreenManager.findByTag(381)).getSelectedIndex();
                    int top = ((ScrollableList) ScreenManager.findByTag(381)).getTopIndex();
                    VideoEntry entry = (VideoEntry) ((ScrollableList) ScreenManager.findByTag(381)).getSelectedItem();
                    if (AppState.getSessionInfo() != null) {
                        AppState.getSessionInfo().stop();
                    }
                    if (eventCode != 42 && eventCode != 4) {
                        AppState.setPendingMessage(new StringBuffer().append(selected).append(" ").append(top).toString());
                        openCamera(payload1, entry, (byte) 13, AppState.getPageUrl(), AppState.getServerUrl());
                    } else {
                        if (eventCode == 4) {
                            onEvent((byte) 12, -1, ScreenManager.findByTag(33), AppState.getServerUrl());
                        }
                        if (eventCode == 42) {
                            navigate((byte) 22);
                        }
                    }
                }
            }
            if (screenId == 22) {
                if (isEntry) {
                    AppState.setSelectedModel((VideoEntry) null);
                    SystemEngine.setBusy(false);
                    ScreenManager.showMessage(WordTable.lookupWord((short) 42));
                    payload1 = AppState.getCurrentUser();
                    payload2 = AppState.getCurrentToken();
                    ScreenManager.newIndexedItem((short) 17, payload1 != null ? Integer.parseInt((String) payload1) : 0, payload1 != null ? Integer.parseInt((String) payload2) : 0);
                    ScreenManager.addTextItem((short) 35, "popular");
                    ScreenManager.addTextItem((short) 36, "categories");
                    ScreenManager.addTextItem((short) 37, "countries");
                    ScreenManager.addTextItem((short) 380, "cams");
                    ScreenManager.addTextItem((short) 1, "settings");
                    ScreenManager.addTextItem((short) 2, "exit");
                    if (!RegistrationEngine.isNotRegistered()) {
                        ScreenManager.addEntry((short) 17);
                    }
                    ScreenManager.addEntry((short) 299);
                    ScreenManager.commitScreen();
                } else if (eventCode == 380) {
                    AppState.setCurrentUser("1", "1");
                    navigate((byte) 1);
                } else if (eventCode == 35) {
                    AppState.setCurrentUser("0", "0");
                    onEvent((byte) 23, -1, "", "");
                } else if (eventCode == 36) {
                    AppState.setCurrentUser("0", "1");
                    navigate((byte) 24);
                } else if (eventCode == 37) {
                    AppState.setCurrentUser("1", "0");
                    navigate((byte) 11);
                } else if (eventCode == 1) {
                    AppState.setCurrentUser("2", "0");
                    navigate((byte) 15);
                } else if (eventCode == 2) {
                    AppState.setCurrentUser("2", "1");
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
            if (screenId == 15) {
                if (isEntry) {
                    SystemEngine.setBusy(false);
                    ScreenManager.showMessage(WordTable.lookupWord((short) 1));
                    String[] names;
                    ScreenManager.addSelectListTitled(names = new String[]{WordTable.lookupWord((short) 420), WordTable.lookupWord((short) 280), WordTable.lookupWord((short) 421)}, 1, payload2 != null ? (String) payload2 : "");
                    ScreenManager.addEntry((short) 4);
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
            if (screenId == 29) {
                if (isEntry) {
                    SystemEngine.setBusy(false);
                    ScreenManager.showMessage(WordTable.lookupWord((short) 1));
                    String[] names = {WordTable.lookupWord((short) 42), WordTable.lookupWord((short) 380)};
                    ScreenManager.addItem(new ItemList());
                    ScreenManager.addLabel(WordTable.lookupWord((short) 420));
                    ScreenManager.addSelectListTitled(names, 1, SetupStore.getInt("Start") == 0 ? names[0] : SetupStore.getInt("Start") == 22 ? names[0] : names[1]);
                    ScreenManager.addEntry((short) 4);
                    ScreenManager.commitScreen();
                } else {
                    int selected = ((ScrollableList) ScreenManager.findByTag(1)).getSelectedIndex();
                    if (eventCode == 4) {
                        navigate((byte) 15);
                    } else {
                        SetupStore.saveInt("Start", selected == 0 ? 22 : 1);
                        navigate((byte) 15);
                    }
                }
            }
            if (screenId == 16) {
                if (isEntry) {
                    SystemEngine.setBusy(false);
                    ScreenManager.showMessage(WordTable.lookupWord((short) 1));
                    String[] langlabels = {WordTable.lookupWord((short) 283), WordTable.lookupWord((short) 284), WordTable.lookupWord((short) 285), WordTable.lookupWord((short) 289), WordTable.lookupWord((short) 288)};
                    ScreenManager.addItem(new ItemList());
                    ScreenManager.addLabel(WordTable.lookupWord((short) 281));
                    ScreenManager.addSelectListTitled(langlabels, 1, langlabels[SetupStore.getInt((short) 13)]);
                    ScreenManager.addEntry((short) 4);
                    ScreenManager.commitScreen();
                } else {
                    int selected = ((ScrollableList) ScreenManager.findByTag(1)).getSelectedIndex();
                    if (eventCode == 4) {
                        navigate((byte) 15);
                    } else {
                        SetupStore.saveInt((short) 13, selected);
                        WordTable.clear();
                        LocaleTable.clear();
                        new WordTable(WordTable.lookupLanguageCode(SetupStore.getInt((short) 13)));
                        LocaleTable.load(WordTable.lookupLanguageCode(SetupStore.getInt((short) 13)));
                        navigate((byte) 15);
                    }
                }
            }
            if (screenId == 102) {
                if (isEntry) {
                    SystemEngine.setBusy(false);
                    ScreenManager.showMessage(WordTable.lookupWord((short) 1));
                    String[] names = {"TCP", "HTTP"};
                    ScreenManager.addItem(new ItemList());
                    ScreenManager.addLabel(WordTable.lookupWord((short) 185));
                    ScreenManager.addSelectListTitled(names, 1, names[SetupStore.getInt((short) 11)]);
                    ScreenManager.addEntry((short) 4);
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
            if (screenId == 31) {
                if (isEntry) {
                    SystemEngine.setBusy(false);
                    ScreenManager.showMessage(WordTable.lookupWord((short) 1));
                    String[] names = {WordTable.lookupWord((short) 424), WordTable.lookupWord((short) 423), WordTable.lookupWord((short) 432)};
                    ScreenManager.addItem(new ItemList());
                    ScreenManager.addLabel(WordTable.lookupWord((short) 436));
                    ScreenManager.addSelectList(names, 1);
                    ScreenManager.addEntry((short) 4);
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
                    SystemEngine.setBusy(false);
                    ScreenManager.registerObject(ScreenManager.setDisplay(new KeyBindingCanvas((String) payload1)), 4);
                    ScreenManager.commitScreen();
                } else if (eventCode == 4) {
                    navigate((byte) 31);
                }
            }
            if (screenId == 23) {
                if (isEntry) {
                    SystemEngine.setBusy(false);
                    Vector vector;
                    if (payload1 != null) {
                        vector = AppState.getTopModels();
                        ScreenManager.registerObject(new PreviewEngine(), 414);
                    } else {
                        vector = AppState.getTopModels();
                        ScreenManager.registerObject(AppState.getSessionInfo(), 414);
                    }
                    String[] names = new String[vector.size()];
                    int itemCount = 0;
                    for (Enumeration e = vector.elements(); e.hasMoreElements();) {
                        names[itemCount++] = ((VideoEntry) e.nextElement()).getName();
                    }
                    ScreenManager.newMenu(names, WordTable.lookupWord((short) 35), AppState.takePendingMessage(), vector, 381);
                    ScreenManager.addEntry((short) 4);
                    ScreenManager.commitScreen();
                } else {
                    int selected = ((ScrollableList) ScreenManager.findByTag(381)).getSelectedIndex();
                    int top = ((ScrollableList) ScreenManager.findByTag(381)).getTopIndex();
                    VideoEntry entry = (VideoEntry) ((ScrollableList) ScreenManager.findByTag(381)).getSelectedItem();
                    if (AppState.getSessionInfo() != null) {
                        AppState.getSessionInfo().stop();
                    }
                    if (eventCode == 4) {
                        onEvent((byte) 22, -1, "0", "1");
                    } else {
                        AppState.setPendingMessage(new StringBuffer().append(selected).append(" ").append(top).toString());
                        openCamera(payload1, entry, (byte) 23, "", "");
                    }
                }
            }
            if (screenId == 24) {
                if (isEntry) {
                    SystemEngine.setBusy(false);
                    AppState.setSelectedModel((VideoEntry) null);
                    if (AppState.getPubcamsDoc() == null) {
                        AppState.initPubcamsDoc();
                        onEvent((byte) 5, -1, "24", AppState.getPubcamsDoc());
                    } else {
                        ScreenManager.showMessageKey((short) 36);
                        Vector vector;
                        String[] labels = new String[(vector = CameraParser.getCategories()).size()];
                        Image[] images = new Image[vector.size()];
                        for (index = 0; index < labels.length; index++) {
                            labels[index] = LocaleTable.translate((String) vector.elementAt(index));
                            if (payload1 != null) {
                                ((String) vector.elementAt(index)).equals(payload1);
                            }
                            images[index] = Utils.getCategoryImage(((String) vector.elementAt(index)).toLowerCase());
                        }
                        ScreenManager.addImageList(labels, images, 381, payload1 != null ? (String) payload1 : "");
                        ScreenManager.addEntry((short) 4);
                        ScreenManager.commitScreen();
                    }
                } else {
                    int selected = ((ImageCarousel) ScreenManager.findByTag(381)).getSelectedIndex();
                    String url = LocaleTable.reverseTranslate(((ImageCarousel) ScreenManager.findByTag(381)).getItemText(selected));
                    if (eventCode == 4) {
                        onEvent((byte) 22, -1, "1", "0");
                    } else if (eventCode == 380) {
                        navigate((byte) 1);
                    } else {
                        onEvent((byte) 25, -1, url, null);
                    }
                }
            }
            if (screenId == 25) {
                if (isEntry) {
                    SystemEngine.setBusy(false);
                    Vector vector;
                    if (payload1 != null) {
                        AppState.setUserId((String) payload1);
                        vector = AppState.getModelsByCategory((String) payload1);
                        ScreenManager.registerObject(new PreviewEngine(), 414);
                    } else {
                        vector = AppState.getModelsByCategory(AppState.getUserId());
                        ScreenManager.registerObject(AppState.getSessionInfo(), 414);
                    }
                    String[] names = new String[vector.size()];
                    int itemCount = 0;
                    for (Enumeration e = vector.elements(); e.hasMoreElements();) {
                        names[itemCount++] = ((VideoEntry) e.nextElement()).getName();
                    }
                    ScreenManager.newMenu(names, LocaleTable.translate(payload1 != null ? (String) payload1 : AppState.getUserId()), AppState.takePendingMessage(), vector, 381);
                    ScreenManager.addEntry((short) 42);
                    ScreenManager.addEntry((short) 4);
                    ScreenManager.commitScreen();
                } else {
                    int selected = ((ScrollableList) ScreenManager.findByTag(381)).getSelectedIndex();
                    int top = ((ScrollableList) ScreenManager.findByTag(381)).getTopIndex();
                    VideoEntry entry = (VideoEntry) ((ScrollableList) ScreenManager.findByTag(381)).getSelectedItem();
                    if (AppState.getSessionInfo() != null) {
                        AppState.getSessionInfo().stop();
                    }
                    if (eventCode == 42 || eventCode == 4) {
                        if (eventCode == 4) {
                            onEvent((byte) 24, -1, AppState.getUserId(), null);
                        }
                        if (eventCode == 42) {
                            navigate((byte) 22);
                        }
                    } else {
                        AppState.setPendingMessage(new StringBuffer().append(selected).append(" ").append(top).toString());
                        openCamera(payload1, entry, (byte) 25, AppState.getUserId(), "");
                    }
                }
            }
            if (screenId == 113) {
                if (isEntry) {
                    ScreenManager.showMessage("Mobiscope");
                    Image[] images = new Image[]{(Image) payload2};
                    ScreenManager.addItem(new SplashScreen(images, "Please wait"));
                    ScreenManager.commitScreen();
                } else {
                    if (eventCode == 40) {
                        if (SystemEngine.getPaused()) {
                            onEvent((byte) 107, -1, null, AppState.getSelectedModel());
                        } else {
                            navigate((byte) 107);
                        }
                    }
                    if (eventCode == 18) {
                        SystemEngine.setReady(true);
                        AppState.getSettings().stop();
                        if (SystemEngine.getPaused()) {
                            SystemEngine.setPaused(false);
                            onEvent((byte) 13, -1, AppState.getPageUrl(), AppState.getServerUrl());
                        } else {
                            navigate((byte) 1);
                        }
                    }
                }
            }
            if (screenId == 107) {
                if (isEntry) {
                    MapScreen mapScreen = new MapScreen(AppState.getRenderer());
                    AppState.getRenderer().attachController(mapScreen);
                    ScreenManager.addItem(AppState.getRenderer().getController());
                    ScreenManager.addEntry((short) 4);
                    ScreenManager.commitScreen();
                } else {
                    if (eventCode == 4) {
                        if (payload1 == null) {
                            SystemEngine.setReady(true);
                            SystemEngine.setBusy(false);
                            AppState.getRenderer().release();
                            new EngineRestartThread(this).start();
                            if (SystemEngine.getPaused()) {
                                SystemEngine.setPaused(false);
                                onEvent(AppState.getMode(), -1, AppState.getPayloadTwo(), AppState.getPayloadOne());
                                return;
                            }
                            onEvent((byte) 1, -1, AppState.getPayloadTwo(), null);
                        }
                    }
                    if (eventCode == 44) {
                        AppState.getRenderer().getController().setOverlayVisible(!AppState.getRenderer().getController().isOverlayVisible());
                        AppState.getRenderer().getController().refreshWaitImage();
                    }
                    if (eventCode == 27 || eventCode == 26 || eventCode == 30) {
                        AppState.getRenderer().getCache().resetAndSend((short) 27);
                        AppState.getRenderer().getCache().resetAndSend((short) 26);
                        AppState.getRenderer().getCache().resetAndSend((short) 30);
                        if (eventCode == 27) {
                            boolean[] available;
                            if ((available = AppState.getRenderer().fitToScreen())[1]) {
                                AppState.getRenderer().getCache().sendCommand((short) 26, 2);
                            }
                            if (available[2]) {
                                AppState.getRenderer().getCache().sendCommand((short) 30, 4);
                            }
                        }
                        if (eventCode == 26) {
                            boolean[] available;
                            if ((available = AppState.getRenderer().showFixedSize())[0]) {
                                AppState.getRenderer().getCache().sendCommand((short) 27, 3);
                            }
                            if (available[2]) {
                                AppState.getRenderer().getCache().sendCommand((short) 30, 4);
                            }
                        }
                        if (eventCode == 30) {
                            boolean[] available;
                            if ((available = AppState.getRenderer().scaleToFit())[1]) {
                                AppState.getRenderer().getCache().sendCommand((short) 26, 2);
                            }
                            if (available[0]) {
                                AppState.getRenderer().getCache().sendCommand((short) 27, 3);
                            }
                        }
                    }
                    if (eventCode == 49) {
                        SystemEngine.setBusy(false);
                        DisplayState.setState((byte) 107);
                        navigate((byte) 36);
                    }
                    if (eventCode == 23) {
                        AppState.getRenderer().getController().openMenu();
                    }
                    if (eventCode == 435) {
                        AppState.getRenderer().getController().openOverlay();
                    }
                    if (eventCode == 13) {
                        onEvent((byte) 33, -1, "2", payload2);
                    }
                }
            }
            if (screenId == 36) {
                if (isEntry) {
                    DisplayState.setTransitioning(false);
                    ScreenManager.showMessage(DisplayState.getCurrentScreen().getName());
                    CameraCardScreen cardScreen = new CameraCardScreen(DisplayState.getCurrentScreen());
                    AppState.getRenderer().setInfoPanel(cardScreen);
                    ScreenManager.addItem(AppState.getRenderer().getInfoPanel());
                    ScreenManager.addEntry((short) 4);
                    ScreenManager.commitScreen();
                } else {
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
                        SystemEngine.setBusy(true);
                        navigate((byte) 107);
                    }
                    if (eventCode == 4) {
                        if (DisplayState.getState() == 107) {
                            SystemEngine.setBusy(true);
                            navigate((byte) 107);
                        } else {
                            SystemEngine.setReady(true);
                            SystemEngine.setBusy(false);
                            AppState.getRenderer().release();
                            new EngineRunThread(this).start();
                            if (SystemEngine.getPaused()) {
                                SystemEngine.setPaused(false);
                                onEvent(AppState.getMode(), -1, AppState.getPayloadTwo(), AppState.getPayloadOne());
                                return;
                            }
                            onEvent((byte) 1, -1, AppState.getPayloadTwo(), null);
                        }
                    }
                    if (eventCode == 48) {
                        if (!"".equals(DisplayState.getCurrentScreen().getImageUrl())) {
                            new SupportLinks();
                            SupportLinks.openUrl(DisplayState.getCurrentScreen().getImageUrl());
                        }
                    }
                    if (eventCode == 47) {
                        if (!"".equals(DisplayState.getCurrentScreen().getVideoUrl())) {
                            new SupportLinks();
                            SupportLinks.openUrl(DisplayState.getCurrentScreen().getVideoUrl());
                        }
                    }
                    if (eventCode == 23) {
                        AppState.getRenderer().getInfoPanel().toggleOverlay();
                    }
                    if (eventCode == 33) {
                        DisplayState.setTransitioning(true);
                        SystemEngine.setReady(true);
                        SystemEngine.setBusy(false);
                        new EngineStopThread(this).start();
                        if (SystemEngine.getPaused()) {
                            SystemEngine.setPaused(false);
                            onEvent((byte) 12, -1, DisplayState.getCurrentScreen().getOwner(), null);
                            return;
                        }
                    }
                }
            }
            if (screenId == 109) {
                if (isEntry) {
                    AppState.getGridState().setBusy(false);
                    SystemEngine.setBusy(true);
                    PlayerScreen playerScreen = new PlayerScreen(AppState.getGridState());
                    AppState.getGridState().attachHost(playerScreen);
                    ScreenManager.addItem(AppState.getGridState().getHost());
                    ScreenManager.addEntry((short) 4);
                    ScreenManager.commitScreen();
                } else {
                    if (eventCode == 4) {
                        if (payload1 == null) {
                            AppState.getGridState().clearBuffer();
                            AppState.getMediaSource().getController().stop();
                            try {
                                AppState.getMediaSource().getThread().join();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            SystemEngine.setReady(true);
                            SystemEngine.setBusy(false);
                            new ScreenRefreshThread(this).start();
                            onEvent((byte) 1, -1, AppState.getPayloadTwo(), null);
                        }
                    }
                    if (eventCode == 44) {
                        AppState.getGridState().getHost().setOverlayVisible(!AppState.getGridState().getHost().isOverlayVisible());
                        AppState.getGridState().getHost().refreshFrame();
                    }
                    if (eventCode == 27 || eventCode == 26 || eventCode == 30) {
                        AppState.getGridState().getCommands().resetAndSend((short) 27);
                        AppState.getGridState().getCommands().resetAndSend((short) 26);
                        AppState.getGridState().getCommands().resetAndSend((short) 30);
                        if (eventCode == 27) {
                            boolean[] available;
                            if ((available = AppState.getGridState().applyFitMode())[1]) {
                                AppState.getGridState().getCommands().sendCommand((short) 26, 1);
                            }
                            if (available[2]) {
                                AppState.getGridState().getCommands().sendCommand((short) 30, 2);
                            }
                        }
                        if (eventCode == 26) {
                            boolean[] available;
                            if ((available = AppState.getGridState().applyOriginalMode())[0]) {
                                AppState.getGridState().getCommands().sendCommand((short) 27, 0);
                            }
                            if (available[2]) {
                                AppState.getGridState().getCommands().sendCommand((short) 30, 2);
                            }
                        }
                        if (eventCode == 30) {
                            boolean[] available;
                            if ((available = AppState.getGridState().applyCoverMode())[1]) {
                                AppState.getGridState().getCommands().sendCommand((short) 26, 1);
                            }
                            if (available[0]) {
                                AppState.getGridState().getCommands().sendCommand((short) 27, 0);
                            }
                        }
                    }
                    if (eventCode == 15) {
                        AppState.getGridState().getHost().toggleSecondMenu();
                    }
                    if (eventCode == 435) {
                        AppState.getGridState().getHost().toggleFirstMenu();
                    }
                    if (eventCode == 13) {
                        onEvent((byte) 33, -1, "2", payload2);
                    }
                    if (eventCode == 144) {
                        AppState.getGridState().setViewMode(1);
                    }
                    if (eventCode == 145) {
                        AppState.getGridState().setViewMode(2);
                    }
                    if (eventCode == 146) {
                        AppState.getGridState().setViewMode(3);
                    }
                    if (eventCode == 147) {
                        AppState.getGridState().setViewMode(4);
                    }
                    if (eventCode == 25) {
                        AppState.getGridState().setViewMode(0);
                    }
                    if (eventCode == 140) {
                        AppState.getGridState().clearBuffer();
                        if (AppState.getEventHandler() != null) {
                            pendingItem = new AccountRecord(getSelectedIndex());
                            pendingItem.setField((byte) 9, new StringBuffer().append("").append(AppState.getEventHandler().getVolume()).toString());
                            pendingItem.save();
                            AppState.getEventHandler().stop();
                        }
                        AppState.getGridState().setBusy(true);
                        AppState.getMediaSource().getController().stop();
                        AppState.getRequestBuilder().setPreset(new PresetLarge());
                        if (payload1 == null) {
                            if (AppState.getItemRenderer().getDayRecords().isEmpty()) {
                                AppState.getRequestBuilder().send("L X", true, null);
                            }
                            navigate((byte) 111);
                        } else {
                            onEvent((byte) 111, -1, payload1, AppState.getTimeRange().format());
                        }
                    }
                    if (eventCode == 395) {
                        AppState.getGridState().beginDrag();
                    }
                    if (eventCode == 396) {
                        AppState.getGridState().endDrag();
                    }
                }
            }
            if (screenId == 111) {
                if (isEntry) {
                    AppState.getGridState().setBusy(true);
                    ScreenManager.showMessageKey((short) 140);
                    SystemEngine.setBusy(false);
                    TimelineView timelineView = new TimelineView();
                    AppState.getItemRenderer().setListener(timelineView);
                    if (payload1 != null && !payload1.equals("") && ((String) payload1).charAt(0) == 'L') {
                        TimelineView.parseCommand((String) payload1);
                    }
                    ScreenManager.addEntry((short) 4);
                    ScreenManager.addItem(AppState.getItemRenderer().getListener());
                    ScreenManager.commitScreen();
                } else {
                    if (eventCode == 4 || eventCode == 141) {
                        AppState.getGridState().setBusy(false);
                        AppState.getGridState().getCommands().clearCache();
                        AppState.getGridState().resetMode();
                        AppState.getRequestBuilder().setPreset(new PresetLarge());
                        AppState.setItemRenderer(new RenderThread(AppState.getGridState()));
                        AppState.getRequestBuilder().send("R", false, null);
                        onEvent((byte) 109, -1, null, null);
                    }
                    if (eventCode == 511) {
                        AppState.getItemRenderer().advanceDay();
                    }
                    if (eventCode == 510) {
                        AppState.getItemRenderer().previousDay();
                    }
                    if (eventCode == 517) {
                        AppState.getItemSelector().setSelectedDay(Integer.parseInt(AppState.getItemRenderer().formatDay()));
                        AppState.getRequestBuilder().send(new StringBuffer().append("L C ").append(AppState.getItemRenderer().getMonthStartKey()).toString(), false, null);
                        navigate((byte) 115);
                    }
                    if (eventCode == 419) {
                        AppState.getItemRenderer().getListener().select();
                    }
                }
            }
            if (screenId == 115) {
                if (isEntry) {
                    ScreenManager.showMessageKey((short) 517);
                    CalendarView calendarView = new CalendarView();
                    ScreenManager.addEntry((short) 4);
                    AppState.getItemSelector().setView(calendarView);
                    ScreenManager.addItem(AppState.getItemSelector().getView());
                    ScreenManager.commitScreen();
                } else {
                    if (eventCode == 419) {
                        AppState.getItemSelector().selectDefaultDay();
                    }
                    if (eventCode == 4) {
                        navigate((byte) 111);
                    }
                    if (eventCode == 518) {
                        AppState.getItemSelector().previousMonth();
                    }
                    if (eventCode == 519) {
                        AppState.getItemSelector().nextMonth();
                    }
                }
            }
            if (screenId == 118) {
                if (isEntry) {
                    SystemEngine.setBusy(true);
                    VideoPlayerScreen videoPlayerScreen = new VideoPlayerScreen(AppState.getGridState());
                    AppState.getGridState().attachHost(videoPlayerScreen);
                    ScreenManager.addItem(AppState.getGridState().getHost());
                    ScreenManager.addEntry((short) 4);
                    ScreenManager.commitScreen();
                } else {
                    if (eventCode == 4) {
                        AppState.getGridState().clearBuffer();
                        AppState.getRequestBuilder().setPreset(new PresetLarge());
                        navigate((byte) 111);
                    }
                    if (eventCode == 141) {
                        AppState.getGridState().clearBuffer();
                        AppState.getGridState().resetMode();
                        AppState.getGridState().setBusy(false);
                        AppState.getGridState().getCommands().clearCache();
                        AppState.getRequestBuilder().setPreset(new PresetLarge());
                        AppState.setItemRenderer(new RenderThread(AppState.getGridState()));
                        AppState.getRequestBuilder().send("R", false, null);
                        onEvent((byte) 109, -1, null, null);
                    }
                    if (eventCode == 44) {
                        AppState.getGridState().getHost().setOverlayVisible(!AppState.getGridState().getHost().isOverlayVisible());
                        AppState.getGridState().getHost().refreshFrame();
                    }
                    if (eventCode == 27 || eventCode == 26 || eventCode == 30) {
                        AppState.getGridState().getCommands().resetAndSend((short) 27);
                        AppState.getGridState().getCommands().resetAndSend((short) 26);
                        AppState.getGridState().getCommands().resetAndSend((short) 30);
                        if (eventCode == 27) {
                            boolean[] available;
                            if ((available = AppState.getGridState().applyFitMode())[1]) {
                                AppState.getGridState().getCommands().sendCommand((short) 26, 1);
                            }
                            if (available[2]) {
                                AppState.getGridState().getCommands().sendCommand((short) 30, 2);
                            }
                        }
                        if (eventCode == 26) {
                            boolean[] available;
                            if ((available = AppState.getGridState().applyOriginalMode())[0]) {
                                AppState.getGridState().getCommands().sendCommand((short) 27, 0);
                            }
                            if (available[2]) {
                                AppState.getGridState().getCommands().sendCommand((short) 30, 2);
                            }
                        }
                        if (eventCode == 30) {
                            boolean[] available;
                            if ((available = AppState.getGridState().applyCoverMode())[1]) {
                                AppState.getGridState().getCommands().sendCommand((short) 26, 1);
                            }
                            if (available[0]) {
                                AppState.getGridState().getCommands().sendCommand((short) 27, 0);
                            }
                        }
                    }
                    if (eventCode == 15) {
                        AppState.getGridState().getHost().toggleSecondMenu();
                    }
                    if (eventCode == 435) {
                        AppState.getGridState().getHost().toggleFirstMenu();
                    }
                    if (eventCode == 13) {
                        onEvent((byte) 33, -1, "2", payload2);
                    }
                    if (eventCode == 144) {
                        AppState.getGridState().setViewMode(1);
                    }
                    if (eventCode == 145) {
                        AppState.getGridState().setViewMode(2);
                    }
                    if (eventCode == 146) {
                        AppState.getGridState().setViewMode(3);
                    }
                    if (eventCode == 147) {
                        AppState.getGridState().setViewMode(4);
                    }
                    if (eventCode == 25) {
                        AppState.getGridState().setViewMode(0);
                    }
                    if (eventCode == 140) {
                        AppState.getGridState().clearBuffer();
                        AppState.getRequestBuilder().setPreset(new PresetLarge());
                        navigate((byte) 111);
                    }
                }
            }
            if (screenId == 119) {
                if (isEntry) {
                    if (payload2 != null) {
                        extras.put("119", payload1);
                        ScreenManager.showMessageKey((short) 13);
                        ScreenManager.addItem(new ChildContainer());
                        ScreenManager.addAlert((short) 13, ((ErrorItem) payload2).getText());
                        ScreenManager.addEntry((short) 299);
                        ScreenManager.addEntry((short) 40);
                        ScreenManager.addEntry((short) 2);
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
                        onEvent(Byte.parseByte((String) extras.get("119")), 4, null, null);
                    }
                    if (eventCode == 2) {
                        AppState.setCurrentUser("2", "1");
                        SystemEngine.stop();
                    }
                }
            }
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
                    if (((String) payload1).equals("ok")) {
                        onEvent(AppState.getMode(), -1, AppState.getPayloadTwo(), AppState.getPayloadOne());
                    }
                    if (((String) payload1).equals("exit")) {
                        AppState.setCurrentUser("2", "1");
                        SystemEngine.stop();
                    }
                }
            }
        } catch (Exception ex) {
            if (screenId != 119) {
                onEvent((byte) 119, -1, "0", new ErrorItem(state, (new StringBuffer()).append("Ehs_Screen_Builder error at=").append(state).append(" ").append(ex).toString()));
            }
        }
    }

    private void resolveStartScreen() {
        int result;
        if ((result = SetupStore.getInt("Start")) != 0) {
            if (result == 22) {
                navigate((byte) 22);
            }
            if (result == 1) {
                AppState.setCurrentUser("0", "0");
                navigate((byte) 1);
            }
        }
        if (result == 0) {
            navigate((byte) 22);
        }
    }

    private void openCamera(Object source, VideoEntry entry, byte mode, String p1, String p2) {
        if (source != null && source.equals("CameraCard")) {
            DisplayState.setCurrentScreen(entry);
            DisplayState.setState(mode);
            AppState.incrementSelectedModelCount();
            AppState.setPayload(mode, p1, p2);
            AppState.setCurrentScreen(new PhotoView());
            navigate((byte) 36);
            return;
        }
        if (entry == null) {
            return;
        }
        try {
            SystemEngine.setReady(false);
            SystemEngine.setPaused(true);
            SystemEngine.setBusy(true);
            DisplayState.setCurrentScreen(entry);
            AppState.setSelectedModel(entry);
            AppState.incrementSelectedModelCount();
            params.put("URLS", entry.getUrl());
            params.put("refip", new StringBuffer().append("").append(entry.getDurationMillis()).toString());
            AppState.setHeaders(params);
            AppState.setCurrentScreen(new PhotoView());
            if (entry != null) {
                PhotoView.setSourceImage(entry);
            }
            navigate((byte) 107);
            AppState.setDownloader(new ImageStreamThread(params, AppState.getRenderer()));
            AppState.setPayload(mode, p1, p2);
            return;
        } catch (Exception ex) {
            return;
        }
    }

    private void openItem(int index) {
        AppState.setPayload((byte) 1, null, null);
        SystemEngine.retryEnabled = false;
        String descriptor = (String) AppState.getDataStore().getValues().elementAt(index);
        SystemEngine.setReady(false);
        if (descriptor.charAt(0) == 'D') {
            pendingItem = new AccountRecord(index);
            AppState.setRecord((AccountRecord) pendingItem);
            SystemEngine.setReady(false);
            SystemEngine.setBusy(true);
            AppState.setCurrentScreen(new BoardView());
            AppState.setCurrentScreen(new Calendar2());
            AppState.setCurrentScreen(new CalendarModel());
            AppState.setDownloader(new MessageHandler(AppState.getGridState()));
            AppState.setItemRenderer(new RenderThread(AppState.getGridState()));
            try {
                if (pendingItem.getField((byte) 8).toString().equals("sound")) {
                    SoundPlayer player = new SoundPlayer(pendingItem);
                    AppState.setPlayerState(player);
                }
            } catch (Exception ex) {
            }
            onEvent((byte) 109, -1, null, null);
            AppState.setPayload((byte) 1, new StringBuffer().append("").append(index).toString(), null);
        }
        if (descriptor.charAt(0) == 'I') {
            pendingItem = new CameraRecord(index);
            SystemEngine.setReady(false);
            SystemEngine.setBusy(true);
            params.put("nameip", pendingItem.getField((byte) 4));
            params.put("addrip", pendingItem.getField((byte) 0));
            params.put("portip", pendingItem.getField((byte) 1));
            params.put("loginip", pendingItem.getField((byte) 2));
            params.put("passip", pendingItem.getField((byte) 3));
            params.put("manufip", pendingItem.getField((byte) 6));
            params.put("modip", pendingItem.getField((byte) 7));
            params.put("refip", pendingItem.getField((byte) 5));
            AppState.setHeaders(params);
            if (!pendingItem.getField((byte) 8).equals("")) {
                params.put("URLS", pendingItem.getField((byte) 8));
                AppState.setCurrentScreen(new PhotoView());
                PhotoView.setSourceImage((VideoEntry) null);
                MapScreen mapScreen = new MapScreen(AppState.getRenderer());
                AppState.getRenderer().attachController(mapScreen);
                onEvent((byte) 107, -1, mapScreen, null);
                AppState.setDownloader(new ImageStreamThread(params, AppState.getRenderer()));
                AppState.setPayload((byte) 1, new StringBuffer().append("").append(index).toString(), null);
            } else {
                currentItem = pendingItem;
                SystemEngine.setConnected(true);
                onEvent((byte) 106, -1, params, null);
            }
        }
    }

    public final Hashtable getParams() {
        return params;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final void resetSelection(int index) {
        selectedIndex = 0;
    }
}
