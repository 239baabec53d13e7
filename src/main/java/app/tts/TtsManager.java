/*
 * Wraps a lazily created TextToSpeech engine to read text aloud in chunks and to let the user pick
 * and save a speech language. Each action goes through ensureTtsThen, which creates the engine on
 * first use and runs the action once it reports success. speakText splits off a first chunk and
 * stores the text and callback for resume. It then hands both parts to a SpeakTask, whose
 * UtteranceListener calls speakText again with the remainder until none is left. The paused, text,
 * callback and active fields are shared with those classes and gate that loop.
 */
package app.tts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.config.ReaderConstants;
import app.util3.CollectionUtil;
import app.util3.DebugLog;

import udk.android.reader.env.LibConfiguration;

@SuppressWarnings("deprecation")
public class TtsManager {

    public TextToSpeech tts;

    /**
     * Starts as ERROR and returns to ERROR in dispose, so a missing or shut-down engine counts as
     * not ready.
     */
    public int status = TextToSpeech.ERROR;

    /**
     * Set by speakText and cleared by SpeakTask after speak is issued; UtteranceListener ignores
     * completions while it is true.
     */
    public boolean active = false;

    public boolean paused;
    public String text;
    public Runnable callback;

    /**
     * When the engine is created here, onReady or onFailure runs later from onInit; when it
     * already exists they run at once based on the stored status. Before onInit has reported,
     * status still holds its initial ERROR, so a second call in that window takes the failure
     * branch.
     */
    private void ensureTtsThen(Context context, final Runnable onReady, final Runnable onFailure) {
        if (tts == null) {
            tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    TtsManager.this.status = status;
                    switch (status) {
                        case TextToSpeech.SUCCESS:
                            if (onReady != null) {
                                onReady.run();
                            }
                            break;
                        case TextToSpeech.ERROR:
                            if (onFailure != null) {
                                onFailure.run();
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            if (status == TextToSpeech.SUCCESS) {
                if (onReady != null) {
                    onReady.run();
                }
            } else if (status == TextToSpeech.ERROR) {
                if (onFailure != null) {
                    onFailure.run();
                }
            }
        }
    }

    /**
     * Returns null, not an empty list, when the engine is not ready. Locales are reduced to their
     * language, so en_US and en_GB become one en entry. That entry is added the first time any
     * locale of the language gets exactly LANG_AVAILABLE; a result such as LANG_COUNTRY_AVAILABLE
     * does not count.
     */
    public List<Locale> getAvailableLanguages() {
        if (tts == null || status != TextToSpeech.SUCCESS) {
            return null;
        }

        List<Locale> languages = new ArrayList<Locale>();
        for (Locale locale : Locale.getAvailableLocales()) {
            Locale nl = new Locale(locale.getLanguage());
            if (!languages.contains(nl) && tts.isLanguageAvailable(locale) == TextToSpeech.LANG_AVAILABLE) {
                languages.add(nl);
            }
        }
        return languages;
    }

    /**
     * Resetting status together with tts makes the next ensureTtsThen build a fresh engine.
     */
    public void dispose() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            this.status = TextToSpeech.ERROR;
            this.tts = null;
        }
    }

    public void init(Context context, final Locale locale, final Runnable onReady) {
        ensureTtsThen(context, new Runnable() {
            @Override
            public void run() {
                // The locale is applied only after successful initialization; with no failure
                // action passed, a failed start leaves onReady unrun.
                tts.setLanguage(locale);
                if (onReady != null) {
                    onReady.run();
                }
            }
        }, null);
    }

    public void pause(Context context) {
        // paused is set before the engine check, so speakText and resume see it even when stopping
        // waits for initialization.
        paused = true;
        ensureTtsThen(context, new Runnable() {
            @Override
            public void run() {
                if (tts.isSpeaking()) {
                    tts.stop();
                }
            }
        }, null);
    }

    /**
     * True only while a text and callback are stored to resume; stop clears them, so a stopped
     * manager is not paused.
     */
    public boolean isPaused() {
        return paused && CollectionUtil.isAssigned(text) && callback != null;
    }

    public void play(Context context, String text, Runnable callback) {
        paused = false;
        speakText(context, text, callback);
    }

    public void resume(Context context) {
        if (!paused) {
            return;
        }
        // text holds the last argument given to speakText, which mid-read is the remainder, so
        // resuming restarts from the start of that remainder.
        if (text != null && callback != null) {
            play(context, text, callback);
        }
    }

    /**
     * Package-private so UtteranceListener can continue with the remaining text.
     */
    void speakText(Context context, String text, Runnable callback) {
        if (paused) {
            return;
        }
        active = true;

        this.text = text;
        this.callback = callback;

        // Trimming first keeps leading blank lines from yielding an empty first chunk.
        String playText = text.trim();

        String playText1st = "";
        String playText2nd = "";
        int firstLineBreakIndex = playText.indexOf("\n");
        if (firstLineBreakIndex < 0) {
            playText1st = playText;
        } else {
            playText1st = playText.substring(0, firstLineBreakIndex + 1).trim();
            playText2nd = playText.substring(firstLineBreakIndex + 1).trim();
        }

        // Example: if the first line is 80 characters with its first ". " at index 40, the first
        // chunk becomes characters 0 to 40 ending in the period. The rest, starting with the
        // space, is put in front of the second line.
        int idx1 = playText1st.indexOf(". ");
        if (playText1st.length() > 70 && idx1 > -1 && idx1 < playText1st.length() - 1) {
            playText2nd = playText1st.substring(idx1 + 1) + playText2nd;
            playText1st = playText1st.substring(0, idx1 + 1);
        }

        // Checked on the possibly shortened chunk, so a comma split happens only if the chunk is
        // still over 70 characters after the period split.
        idx1 = playText1st.indexOf(", ");
        if (playText1st.length() > 70 && idx1 > -1 && idx1 < playText1st.length() - 1) {
            playText2nd = playText1st.substring(idx1 + 1) + playText2nd;
            playText1st = playText1st.substring(0, idx1 + 1);
        }

        SpeakTask task = new SpeakTask(this, callback, playText2nd, context, playText1st);
        // No failure action is given, so if the engine cannot start nothing is spoken and callback
        // never runs.
        ensureTtsThen(context, task, null);
    }

    /**
     * Clearing text and callback first makes isPaused false and resume a no-op, while pause still
     * halts speech and blocks later chunks.
     */
    public void stop(Context context) {
        this.text = null;
        this.callback = null;
        pause(context);
    }

    /**
     * Shows an error dialog when the engine reports no usable language. Otherwise it shows a
     * dialog naming the preferred language, where confirming runs onConfirm and saves the engine's
     * language. Its other button opens a single-choice list of the available languages.
     */
    public void uiInit(
            final Context context,
            final Runnable onConfirm,
            final String title,
            final String message,
            final String changeLang,
            final String confirm,
            final String err_unsupport,
            final String err_install,
            final String cancel) {
        ensureTtsThen(context, new Runnable() {
            @Override
            public void run() {
                final List<Locale> available = getAvailableLanguages();

                if (CollectionUtil.isEmpty(available)) {
                    new AlertDialog.Builder(context)
                            .setTitle(title)
                            .setMessage(err_unsupport)
                            .setPositiveButton(err_install, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    onConfirm.run();
                                }
                            }).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // startActivity throws when no app handles the install action; the
                            // exception is only logged.
                            try {
                                Intent checkIntent = new Intent();
                                checkIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                                context.startActivity(checkIntent);
                            } catch (Exception e) {
                                DebugLog.e(e);
                            }
                        }
                    }).show();

                } else {
                    final String[] langNames = new String[available.size()];
                    for (int i = 0; i < available.size(); ++i) {
                        langNames[i] = available.get(i).getDisplayName();
                    }

                    Locale temp = tts.getLanguage();
                    Locale preferedLocale;
                    // Prefers the stored language when the engine rates it LANG_AVAILABLE,
                    // switching the engine to it; otherwise keeps the engine's current language.
                    Locale configured = new Locale(LibConfiguration.TTS_LANGUAGE);
                    if (tts.isLanguageAvailable(configured) == TextToSpeech.LANG_AVAILABLE) {
                        tts.setLanguage(configured);
                        preferedLocale = configured;
                    } else {
                        preferedLocale = temp;
                    }

                    // Matches by display language, so a preferred en_US finds the en entry. With
                    // no match or no preferred locale, the first available language is chosen and
                    // applied to the engine.
                    int preferedIdx = -1;
                    if (preferedLocale != null) {
                        for (int i = 0; i < available.size(); ++i) {
                            if (available.get(i).getDisplayLanguage().equals(preferedLocale.getDisplayLanguage())) {
                                preferedIdx = i;
                                break;
                            }
                        }
                    }
                    if (preferedIdx < 0) {
                        preferedIdx = 0;
                        preferedLocale = available.get(preferedIdx);
                        tts.setLanguage(preferedLocale);
                    }

                    // The list opens with the preferred language checked.
                    final int checkedItem = preferedIdx;
                    new AlertDialog.Builder(context)
                            .setTitle(title)
                            .setMessage(message + "\n" + preferedLocale.getDisplayName())
                            .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    onConfirm.run();
                                    // Only the language code is saved, for example "fr" for a
                                    // French locale, in the same form used to build the available
                                    // entries.
                                    LibConfiguration.TTS_LANGUAGE = tts.getLanguage().getLanguage();
                                    LibConfiguration.updateLocalSetting(context, ReaderConstants.GLOBAL_CONFKEY_TTS_LANGUAGE, LibConfiguration.TTS_LANGUAGE);
                                }
                            }).setNegativeButton(changeLang, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new AlertDialog.Builder(context)
                                    .setSingleChoiceItems(langNames, checkedItem, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Picking an item switches the engine at once; the
                                            // later confirm saves whatever language the engine
                                            // then reports.
                                            Locale locale = available.get(which);
                                            tts.setLanguage(locale);
                                        }
                                    }).setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    onConfirm.run();
                                    LibConfiguration.TTS_LANGUAGE = tts.getLanguage().getLanguage();
                                    LibConfiguration.updateLocalSetting(context, ReaderConstants.GLOBAL_CONFKEY_TTS_LANGUAGE, LibConfiguration.TTS_LANGUAGE);
                                }
                            }).show();
                        }
                    }).show();

                }
            }
        }, null);
    }
}
