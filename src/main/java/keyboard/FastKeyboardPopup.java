/*
 * Shows a popup panel for an input method, built from a three-column grid of insertable fast items
 * plus cursor, delete, enter, paste and close buttons. Every button and item writes through the
 * KeyHandler given to setConfig, so that must be set before the user taps anything. createView
 * picks one of two layouts depending on paid access or whether this keyboard is the default, but
 * wires both the same way. Item taps read the character around the cursor from the InputConnection
 * to decide whether to insert and whether to step the cursor left. RepeatTouchListener repeats
 * arrow and delete presses while a button is held.
 */
package keyboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputConnection;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.fast.FastItem;

import java.util.ArrayList;

import app.dialog.AndroidHelper;
import app.prefs.PreferenceStore;

public class FastKeyboardPopup extends PopupWindow {
    /**
     * Null until setConfig is called; the listeners read this field on each tap, not at build
     * time, so setting it after construction still takes effect.
     */
    private KeyHandler config;
	private final View rootView;
	private PreferenceStore settings;
	Context context;
	/**
	 * Passed to helper.vibrate as the feedback length for cursor moves.
	 */
	private long repeatDelay = 30;
	AndroidHelper helper;
	private Switch autoMoveSwitch;
	private InputConnection inputConnection;

	public FastKeyboardPopup(View rootView, Context context, InputConnection connection) {
		super(context);
		this.context = context;
		this.rootView = rootView;
		this.inputConnection = connection;
		this.helper = new AndroidHelper(context);

		setContentView(createView());
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		// The first argument is the width, so the popup is as wide as its parent and as tall
		// as the keyboard_height dimension.
		setPopupSize(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.keyboard_height));
	}

	    /**
	     * Reads one character after the cursor and turns null or empty into the literal "", so
	     * callers can test for no text with equals("") or isEmpty().
	     */
	    private CharSequence getTextAfter() {
			CharSequence textAfterCursor = inputConnection.getTextAfterCursor(1, 0);
			if (textAfterCursor == null || textAfterCursor.toString().isEmpty()) {
				return "";
			}
			return textAfterCursor;
		}
	/**
	 * Same as getTextAfter, but for the one character before the cursor.
	 */
	private CharSequence getTextBefore() {
	CharSequence textBeforeCursor = inputConnection.getTextBeforeCursor(1, 0);
	if (textBeforeCursor == null || textBeforeCursor.toString().isEmpty()) {
		return "";
	}
	return textBeforeCursor;
}
	/**
	 * Uses String.contains, so an empty string counts as a diacritic, and text longer than one
	 * character matches only as a run inside the list; callers pass a single character and rule
	 * out the empty case first.
	 */
	private boolean isDiacritic(String text) {
		// Arabic diacritic marks
		return "\u06E4\u064E\u0650\u064F\u0652\u064B\u064D\u064C\u0670\u0656".contains(text);
	}

	/**
	 * Called once from the constructor, and it also creates settings, so settings is usable only
	 * after construction.
	 */
	private View createView() {
		settings = new PreferenceStore(context);
		boolean isPaidUser = settings.hasPaidAccess();
		
		// Paid users or users with this keyboard set as default get the act_edit_fast_vip layout;
		// everyone else gets act_edit_fast, and the two branches otherwise wire the same controls.
		if (isPaidUser || InputMethodChecker.isDefaultKeyboard(context)) {
			
			View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.act_edit_fast_vip, null, false);
			// Init views
			RecyclerView rvFast =  view.findViewById(R.id.rvFast);

			// Setup RecyclerView with 3 columns
			rvFast.setLayoutManager(new GridLayoutManager(context, 3));

			// On API level O_MR1 and above the whole panel is switched to a software layer, and
			// any failure doing so is ignored.
			if (helper.getSdkInt() >= android.os.Build.VERSION_CODES.O_MR1) {
				try {
					view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				} catch (Exception e) {

				}
			}

			// Get fast items from the FastItem class
			FastItem fastItemHelper = new FastItem();
			ArrayList<FastItem> fastItems = fastItemHelper.fastArray(context);

			// Create and set the adapter
			FastItemAdapter adapter = new FastItemAdapter(context, fastItems, createItemListener());
			rvFast.setAdapter(adapter);
			//  AutoMove Switch
			autoMoveSwitch = view.findViewById(R.id.swAutoMove);
			// The switch starts from the stored auto-move preference, and each change is written
			// back at once so the next popup starts in the same state.
			autoMoveSwitch.setChecked(settings.isAutoMove());
			autoMoveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						settings.setAutoMove(isChecked);
						helper.showLongToast(context.getString(R.string.auto_move));
					}
				});
			final AppCompatButton delete, next, back, down, up, enter;
			delete = view.findViewById(R.id.button18);
			next = view.findViewById(R.id.left);
			back = view.findViewById(R.id.right);
			down = view.findViewById(R.id.down);
			up = view.findViewById(R.id.up);
			enter = view.findViewById(R.id.enter);
			view.findViewById(R.id.tvCloseFast).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View p1) {
						// Close passes null instead of a key event, so KeyHandler implementations
						// receive null from this button.
						config.sendKey(null);
					}
				});
			enter.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						config.sendKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
					}
				});
			// Paste button for keyboard
			view.findViewById(R.id.bt_paste_kb).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View p1) {
						config.commitText(getClipboardText());
					}
				});
			// Holding a button fires once on press, again after 400 ms, and then every 100 ms
			// until release; each arrow repeat also vibrates.
			down.setOnTouchListener(new RepeatTouchListener(400, 100, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						config.sendKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
						helper.vibrate(repeatDelay);
					}
				}));
			up.setOnTouchListener(new RepeatTouchListener(400, 100, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						config.sendKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
						helper.vibrate(repeatDelay);
					}
				}));
			next.setOnTouchListener(new RepeatTouchListener(400, 100, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						config.sendKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
						helper.vibrate(repeatDelay);
					}
				}));
			back.setOnTouchListener(new RepeatTouchListener(400, 100, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						config.sendKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
						helper.vibrate(repeatDelay);
					}
				}));
			// Delete button
			delete.setOnTouchListener(new RepeatTouchListener(400, 100, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Delete repeats like the arrows but without vibration.
						config.sendKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
					}
				}));

			 AdHelper.setupAds(settings, view);
			return view;
		} else {
			// Same wiring as the branch above, with the plain act_edit_fast layout.
			View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.act_edit_fast, null, false);
			// Init views
			RecyclerView rvFast =  view.findViewById(R.id.rvFast);

			// Setup RecyclerView with 3 columns
			rvFast.setLayoutManager(new GridLayoutManager(context, 3));

			if (helper.getSdkInt() >= android.os.Build.VERSION_CODES.O_MR1) {
				try {
					view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				} catch (Exception e) {

				}
			}

			// Get fast items from the FastItem class
			FastItem fastItemHelper = new FastItem();
			ArrayList<FastItem> fastItems = fastItemHelper.fastArray(context);

			// Create and set the adapter
			FastItemAdapter adapter = new FastItemAdapter(context, fastItems, createItemListener());
			rvFast.setAdapter(adapter);
			//  AutoMove Switch
			autoMoveSwitch = view.findViewById(R.id.swAutoMove);
			autoMoveSwitch.setChecked(settings.isAutoMove());
			autoMoveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						settings.setAutoMove(isChecked);
						helper.showLongToast(context.getString(R.string.auto_move));
					}
				});
			final AppCompatButton delete, next, back, down, up, enter;
			delete = view.findViewById(R.id.button18);
			next = view.findViewById(R.id.left);
			back = view.findViewById(R.id.right);
			down = view.findViewById(R.id.down);
			up = view.findViewById(R.id.up);
			enter = view.findViewById(R.id.enter);
			view.findViewById(R.id.tvCloseFast).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View p1) {
						config.sendKey(null);
					}
				});

			enter.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						config.sendKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
					}
				});
			// Paste button for keyboard
			view.findViewById(R.id.bt_paste_kb).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View p1) {
						config.commitText(getClipboardText());
					}
				});
			down.setOnTouchListener(new RepeatTouchListener(400, 100, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						config.sendKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
						helper.vibrate(repeatDelay);
					}
				}));
			up.setOnTouchListener(new RepeatTouchListener(400, 100, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						config.sendKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
						helper.vibrate(repeatDelay);
					}
				}));
			next.setOnTouchListener(new RepeatTouchListener(400, 100, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						config.sendKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
						helper.vibrate(repeatDelay);
					}
				}));
			back.setOnTouchListener(new RepeatTouchListener(400, 100, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						config.sendKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
						helper.vibrate(repeatDelay);
					}
				}));
			// Delete button
			delete.setOnTouchListener(new RepeatTouchListener(400, 100, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						config.sendKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
					}
				}));

			 AdHelper.setupAds(settings, view);
			return view;
		}
	}


	
	/**
	 * One listener is shared by every grid item; both callbacks insert only after an existing
	 * non-diacritic character, so an item never lands at the start of text or stacks on another
	 * mark.
	 */
	private FastItemAdapter.FastItemListener createItemListener() {
        return new FastItemAdapter.FastItemListener() {
            @Override
            public void onItemClick(FastItem item, int position) {
				// For example, with "ب" before the cursor the item's content is committed, while
				// with nothing before the cursor or a mark already there the tap inserts nothing
				// but may still move the cursor.
				if (!getTextBefore().equals("") && !isDiacritic(getTextBefore().toString())) {
					config.commitText(item.content);
				}

                try {
					// Grid positions 6 and 8 never trigger auto-move; for other positions the
					// cursor steps one character left only when text follows it, and exceptions
					// from the connection are swallowed.
					if (autoMoveSwitch.isChecked() &&(position != 6 && position != 8)) {

						if (!getTextAfter().toString().isEmpty()) {
							config.sendKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
							helper.vibrate(repeatDelay);
						}
						// With the switch on, the toast appears only when the field has no
						// character on either side of the cursor.
						if (getTextBefore().toString().isEmpty()&&getTextAfter().toString().isEmpty()) {
							helper.showLongToast("No Text Found, Please paste or type ");
						}
					}
					
						
				} catch (Exception e) {
						
                }
			}

            @Override
            public void onItemLongClick(FastItem item, int position) {
				// Long-press uses the same insertion guard as a tap, but commits a different
				// string.
				if (!getTextBefore().equals("") && !isDiacritic(getTextBefore().toString())) {

					// Position 7 commits one fixed mark instead of its item content.
					if (position == 7) {  config.commitText("\u06E1");
					} else {

						// Other items are prefixed with the mark they are compared against here,
						// unless the item already is that mark, so that mark is never doubled.
						String fatha = "";
						if (!item.content.equals("\u0651")) {
							fatha = "\u0651"; }
				config.commitText(fatha + item.content);
					}
				}
				 try {
					 if (autoMoveSwitch.isChecked() &&(position != 6 && position != 8)) {
						 // Here the connection is read directly and null is checked inline instead
						 // of going through getTextAfter.
						 CharSequence after = inputConnection.getTextAfterCursor(1, 0);
						 if (after != null) {
							 if (!after.toString().isEmpty()) {
								 config.sendKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
								 helper.vibrate(repeatDelay);
							 }
						 }
						 // This value is read with getTextAfterCursor, so the checks below test
						 // the character after the cursor.
						 CharSequence before = inputConnection.getTextAfterCursor(1, 0);
						 if (before != null) {
							 if (getTextBefore().toString().isEmpty() && before.toString().isEmpty()) {
								 helper.showLongToast("No Text Found, Please paste or type ");
							 }}
						 if (before != null) {
							 // When that character is a space, newline, period or comma, the
							 // cursor steps left once more; with the earlier step that can move it
							 // two characters in one long-press.
							 if (!before.toString().isEmpty() && (before.equals(" ") || before.equals("\n") || before.equals(".") || before.equals(","))) {
								 config.sendKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
								 helper.vibrate(repeatDelay);
							 }
						 }
					 }
				} catch (Exception e) {

				}
			}
        };
    }

	/**
	 * Turns a held touch into repeated clicks: ACTION_DOWN clicks at once and schedules the
	 * runnable after initialDelay, and the runnable reschedules itself every repeatInterval.
	 * Pending callbacks use the touched view as their token, so release, cancel or outside events
	 * remove them all with one call.
	 */
	public static class RepeatTouchListener implements View.OnTouchListener {

			/**
			 * new Handler() binds to the looper of the thread that builds the listener, so it has
			 * to be built on a thread with a looper, such as the main thread.
			 */
			private Handler handler = new Handler();
			private int initialDelay;
			private final int repeatInterval;
			private View anchorView;
			private final View.OnClickListener clickListener;

			private Runnable repeatRunnable = new Runnable() {
				@Override
				public void run() {
					// Once release has cleared anchorView, a run that was already queued does
					// nothing and does not reschedule.
					if (anchorView == null) {
						return;
					}
					// Drops any other pending run for this view before posting the next, so only
					// one repeat is queued at a time.
					handler.removeCallbacksAndMessages(anchorView);
					handler.postAtTime(this, anchorView, SystemClock.uptimeMillis() + repeatInterval);
					clickListener.onClick(anchorView);
				}
			};

			public RepeatTouchListener(int delay, int interval, View.OnClickListener listener) {
				if (listener == null) {
					throw new IllegalArgumentException("null runnable");
				}
				// Zero is allowed for both values; with an interval of 0 the runnable reposts for
				// the current uptime and repeats as fast as the handler runs it.
				if (delay < 0 || interval < 0) {
					throw new IllegalArgumentException("negative interval");
				}
				initialDelay = delay;
				repeatInterval = interval;
				clickListener = listener;
			}

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
						anchorView = v;
						handler.removeCallbacks(repeatRunnable);
						// Removes an earlier pending run before scheduling, so a second press does
						// not start a second repeat chain; with 400 and 100, a hold of about 950
						// ms gives clicks at 0, 400, 500, 600, 700, 800 and 900 ms.
						handler.postAtTime(repeatRunnable, anchorView, SystemClock.uptimeMillis() + initialDelay);
						clickListener.onClick(v);
						return true;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_OUTSIDE:
						// Returning true for these events consumes them, so the button's own click
						// handling never runs; the touch listener alone decides the clicks.
						handler.removeCallbacksAndMessages(anchorView);
						anchorView = null;
						return true;
				}
				return false;
			}
		}

		public interface Callback {
		}

		/**
		 * All text and key output of the popup goes through this interface, set with setConfig.
		 */
		public interface KeyHandler {
			void sendKey(KeyEvent key);

			void commitText(CharSequence text);
		}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public void setCallback(Callback callback) {
	}

	/**
	 * Returns only the text of the first clip item, or "" when there is no clip, the item has no
	 * text, or any lookup throws.
	 */
	public String getClipboardText() {
		String clipContent = "";
		try {
			ClipboardManager clipboardManager = (ClipboardManager) 
				context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
			
			// hasPrimaryClip is checked first, so getItemAt(0) runs only on an existing clip.
			if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
				ClipData clipData = clipboardManager.getPrimaryClip();
				if (clipData != null) {
					ClipData.Item clipItem = clipData.getItemAt(0);
					if (clipItem.getText() != null) {
						clipContent = clipItem.getText().toString();
					}
				}
			}
		} catch (Exception e) {
			
		}
		
		return clipContent;
	}
	/**
	 * Width comes first, then height; the constructor passes MATCH_PARENT and the keyboard_height
	 * dimension.
	 */
	public void setPopupSize(int width, int height) {
		setWidth(width);
		setHeight(height);
	}


	/**
	 * Must be called before the user taps any control, because every listener calls config without
	 * a null check.
	 */
	public void setConfig(KeyHandler config) {
		this.config = config;
	}
}
