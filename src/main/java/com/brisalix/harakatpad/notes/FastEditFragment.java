package com.brisalix.harakatpad.notes;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.fast.FastItem;

import java.util.ArrayList;

import app.dialog.RepeatTouchListener;
import app.prefs.PreferenceStore;

public class FastEditFragment extends Fragment {
	/**
	 * Set in onAttach from the host context and cleared in onDetach; every button and grid handler
	 * calls it.
	 */
	private FastEditListener listener;
	private PreferenceStore settings;
	private Switch autoMoveSwitch;
	private View rootView;
	
	public interface FastEditListener {
		void sendKey(KeyEvent keyEvent, boolean isEmpty);
        
		void appendText(CharSequence text);
	}
	
	
	/**
	 * Needs rootView and settings to be set already, so onCreateView calls it last.
	 */
	private void setupButtons() {
		autoMoveSwitch = rootView.findViewById(R.id.swAutoMove);
		autoMoveSwitch.setChecked(settings.isAutoMove());
		// Each toggle is written to settings straight away, so the next onCreateView restores the
		// same state.
		autoMoveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				settings.setAutoMove(isChecked);
			}
		});
		Button backspace = (AppCompatButton) rootView.findViewById(R.id.button18);
		Button leftButton = (AppCompatButton) rootView.findViewById(R.id.left);
		Button rightButton = (AppCompatButton) rootView.findViewById(R.id.right);
		Button downButton = (AppCompatButton) rootView.findViewById(R.id.down);
		Button upButton = (AppCompatButton) rootView.findViewById(R.id.up);
		Button enterButton = (AppCompatButton) rootView.findViewById(R.id.enter);
		// The close control sends a null event instead of a key; the host has to tell this case
		// apart from a real key.
		rootView.findViewById(R.id.tvCloseFast).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.sendKey((KeyEvent) null, false);
			}
		});
		enterButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.sendKey(new KeyEvent(0, 66), false);
			}
		});
		// The arrow and backspace buttons pass 400 and 100 to RepeatTouchListener along with their
		// click action. Only the left button below passes true as the second sendKey argument.
		downButton.setOnTouchListener(new RepeatTouchListener(400, 100, new View.OnClickListener() {
			public void onClick(View v) {
				listener.sendKey(new KeyEvent(0, 20), false);
			}
		}));
		upButton.setOnTouchListener(new RepeatTouchListener(400, 100, new View.OnClickListener() {
			public void onClick(View v) {
				listener.sendKey(new KeyEvent(0, 19), false);
			}
		}));
		leftButton.setOnTouchListener(new RepeatTouchListener(400, 100, new View.OnClickListener() {
			public void onClick(View v) {
				listener.sendKey(new KeyEvent(0, 21), true);
			}
		}));
		rightButton.setOnTouchListener(new RepeatTouchListener(400, 100, new View.OnClickListener() {
			public void onClick(View v) {
				listener.sendKey(new KeyEvent(0, 22), false);
			}
		}));
		backspace.setOnTouchListener(new RepeatTouchListener(400, 100, new View.OnClickListener() {
			public void onClick(View v) {
				listener.sendKey(new KeyEvent(0, 67), false);
			}
		}));
	}
	
	/**
	 * Both callbacks end the same way. If the switch is checked and the position is neither 6 nor
	 * 8, they send the left-button event after appending.
	 */
	private FastItemAdapter.FastItemListener createItemListener() {
		return new FastItemAdapter.FastItemListener() {
			@Override
			public void onItemClick(FastItem item, int position) {
				listener.appendText(item.content);
				if (autoMoveSwitch.isChecked() && position != 6 && position != 8)
					listener.sendKey(new KeyEvent(0, 21), true);
			}
			
			@Override
			public void onItemLongClick(FastItem item, int position) {
				String sc = item.content.equals("\u0651") ? "" : "\u0651";
				if (position == 7) {
					listener.appendText("\u06e1");
				} else {
					listener.appendText(sc + item.content);
				}
				if (autoMoveSwitch.isChecked() && position != 6 && position != 8)
					listener.sendKey(new KeyEvent(0, 21), true);
			}
		};
	}
	
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = layoutInflater.inflate(R.layout.frag_edit_fast, container, false);
		// Created before setupButtons runs, because the switch reads its initial state from it.
		settings = new PreferenceStore(getContext());
		RecyclerView rvFast = rootView.findViewById(R.id.rvFast);
		rvFast.setLayoutManager(new GridLayoutManager(getContext(), 3));
		ArrayList<FastItem> items = new FastItem().fastArray(getContext());
		rvFast.setAdapter(new FastItemAdapter(getContext(), items, createItemListener()));
		setupButtons();
		return rootView;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof FastEditListener) {
			listener = (FastEditListener) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement FragmentAListener");
		}
	}
}
