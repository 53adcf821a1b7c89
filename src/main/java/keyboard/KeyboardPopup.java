/*
 * Shows an in-app keyboard panel as a popup window. It lists stored notes, plus a single clipboard
 * entry when the clipboard holds text, alongside arrow, delete, enter, paste and close buttons.
 * Each button press or note tap becomes a call on the KeyboardListener given to setListener: key
 * presses arrive through onKey as KeyEvents, and text to insert arrives through onPaste. The whole
 * view is built once in the constructor, so the note list and clipboard entry reflect their state
 * at that moment. setListener must be called before the user touches anything, because every
 * handler calls the listener directly.
 */
package keyboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.fast.NoteF;
import com.brisalix.harakatpad.notes.DbNotesAct;
import com.brisalix.harakatpad.notes.NoteEditorAct;

import app.ads.AdManager;
import app.data.Note2;
import app.data.NotesDatabaseHelper;
import app.dialog.AndroidHelper;
import app.dialog.RepeatTouchListener;
import app.prefs.PreferenceStore;

import java.util.ArrayList;

public class KeyboardPopup extends PopupWindow {
    Context context;
    private RecyclerView clipList;
    AndroidHelper helper;
    /**
     * Created in createView; its settings object supplies the sort mode used for the note list.
     */
    private AdManager ads;
    private PreferenceStore settings;

    public interface DismissCallback {
    }

    public interface KeyboardListener {
        void onKey(KeyEvent keyEvent);
        void onPaste(CharSequence content);
    }

    /**
     * Null until setListener runs; each click and touch handler dereferences it without checking.
     */
    private KeyboardListener listener;
    View rootView;

    public KeyboardPopup(View rootView, Context context) {
        super(context);
        this.context = context;
        this.rootView = rootView;
        // helper must exist before createView runs, since createView uses it for the SDK check,
        // the clipboard text and activity launches.
        helper = new AndroidHelper(context);
        setContentView(createView());
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        int height = (int) context.getResources().getDimension(R.dimen.keyboard_height);
        // The width fills the parent, and the height comes from the keyboard_height dimension
        // resource converted to whole pixels.
        setSize(WindowManager.LayoutParams.MATCH_PARENT, height);
    }

    /**
     * Inflates the panel layout, binds both note lists and wires every button to the listener; it
     * also starts a native ad load.
     */
    private View createView() {
        ads = new AdManager(context);
        settings = ads.settings;
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.act_my_notes_vip, null, false);

        RecyclerView symbolsList = view.findViewById(R.id.rvSymbols);
        GridLayoutManager symbolsLayout = new GridLayoutManager(context, 2);
        symbolsList.setLayoutManager(symbolsLayout);

        // On O_MR1 and later the view is switched to software rendering; any exception is
        // swallowed, leaving the default layer type.
        if (helper.getSdkInt() >= Build.VERSION_CODES.O_MR1) {
            try {
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (Exception ex) {

            }
        }

        NotesDatabaseHelper dbHelper = new NotesDatabaseHelper(context);
        // Notes are read once, ordered by the sort mode stored in settings.
        ArrayList<Note2> notes = dbHelper.getNotesSorted(settings.getSortModeDbNoteF());

        //set clipboard data
        if (!helper.getClipboardText().isEmpty()) {
            // The clipboard list is bound only when the clipboard text is non-empty; otherwise
            // rvClipBoard gets no adapter and clipList stays null.
            clipList = view.findViewById(R.id.rvClipBoard);
            GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
            clipList.setLayoutManager(layoutManager);
            //creating temporary list for clipboard
            ArrayList<Note2> clip = new ArrayList<>();
            NoteF nf=new NoteF("ClipBoard", helper.getClipboardText(), "", "",-200L);
            // Every numeric field is set to -200L, so the value onOptionsClick reads equals -200L
            // and the clipboard entry never opens the editor.
            clip.add(new Note2(-200L,"ClipBoard",nf.convertNoteFToJsonString(nf),-200L,-200L,-200L,"clipboard",-200L,-200L));
            clipList.setAdapter(new DbNoteAdapter(context, clip, createItemListener()));
        }
        symbolsList.setAdapter(new DbNoteAdapter(context, notes, createItemListener()));

        AppCompatButton del = view.findViewById(R.id.button18);
        AppCompatButton left = view.findViewById(R.id.left);
        AppCompatButton right = view.findViewById(R.id.right);
        AppCompatButton down = view.findViewById(R.id.down);
        AppCompatButton up = view.findViewById(R.id.up);
        AppCompatButton enter = view.findViewById(R.id.enter);

        view.findViewById(R.id.llNewNote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.openActivity(DbNotesAct.class);
            }
        });


        view.findViewById(R.id.tvCloseFast).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close sends a null event, so onKey implementations must handle null as well as
                // real key events.
                listener.onKey(null);
            }
        });

        view.findViewById(R.id.bt_paste_kb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paste reads the clipboard through this class's getClipboardText, not through
                // helper.
                listener.onPaste(getClipboardText());
            }
        });

        view.findViewById(R.id.bt_mynote_kb).setOnClickListener(v -> helper.openActivity(DbNotesAct.class));

        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            }
        });

        // The arrows and delete use RepeatTouchListener with the same 400 and 100 arguments; enter
        // uses a plain click listener instead.
        down.setOnTouchListener(new RepeatTouchListener(400, 100, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
            }
        }));

        up.setOnTouchListener(new RepeatTouchListener(400, 100, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
            }
        }));

        left.setOnTouchListener(new RepeatTouchListener(400, 100, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
            }
        }));

        right.setOnTouchListener(new RepeatTouchListener(400, 100, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            }
        }));
        del.setOnTouchListener(new RepeatTouchListener(400, 100, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
        }));
        TemplateView templateView=view.findViewById(R.id.my_template);
        ads.showNativeAd(templateView);
        return view;
    }
    /**
     * Both adapters get their own instance with identical behaviour.
     */
    private DbNoteAdapter.DbNoteListener createItemListener() {
        return new DbNoteAdapter.DbNoteListener() {
          @Override
            public void onEditClick(Note2 n, int position, TextView contentView) {
              NoteF nf= n.getNoteF();
              // An empty note still falls through to onPaste after the toast, pasting an empty
              // string.
              if (nf.content.isEmpty()) {
                helper.showLongToast("Empty note !!\n\n Edit now");
              }
              listener.onPaste(nf.content);
            }

          @Override
          public void onOptionsClick(Note2 n, int position) {
              // Returns early for the clipboard entry, whose fields all carry the -200L sentinel.
              if (n.getUpdated() == -200L) return;
              helper.showLongToast("Opening Editor");
              // Opens the notes list first, then starts the editor with the note passed under the
              // "dbNote" extra.
              helper.openTarget(DbNotesAct.class,null);
              Intent intent = new Intent(context, NoteEditorAct.class);
              intent.putExtra("dbNote", n);
              // FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity, which a
              // popup's context may not be.
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              context.startActivity(intent);
          }


            };
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public void setDismissCallback(DismissCallback callback) {
    }

    public void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }


    /**
     * Returns the text of the first item in the primary clip. It returns an empty string when
     * there is no clipboard service, no clip, the item has no text, or any exception occurs.
     */
    public String getClipboardText() {
        String clipboardText = "";
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getApplicationContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);

            // getPrimaryClip is checked for null here before it is called again on the next line.
            if (clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClip() != null) {
                ClipData.Item clipData = clipboard.getPrimaryClip().getItemAt(0);

                if (clipData.getText() != null) {
                    clipboardText = clipData.getText().toString();
                }
            }
        } catch (Exception e) {
            // ignore and return empty string
        }

        return clipboardText;
    }


}
