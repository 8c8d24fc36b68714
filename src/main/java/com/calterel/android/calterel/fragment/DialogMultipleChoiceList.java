/*
 * A list dialog with two radio-button modes that reports the tapped item back to the fragment that
 * opened it. newInstance packs the items, the two mode labels and the defaults into arguments and
 * sets the caller as target fragment, so the caller must be a Fragment implementing
 * DialogItemSelectedListener. When the first label equals the days_dialog string, the first mode
 * lists only the first seven items and the second mode lists all of them; otherwise all items are
 * always shown.
 */
package com.calterel.android.calterel.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.adapter.DialogSimpleListAdapter;

import java.util.ArrayList;

public class DialogMultipleChoiceList extends DialogFragment implements android.widget.AdapterView.OnItemClickListener {

	/**
	 * Sent back to the caller so one listener can tell several dialogs apart.
	 */
	private int dialogId;
	
	private ArrayList<String> itemsList;
	private ArrayList<String> daysList;
	private ListView listView;
	private RadioButton choice0BTN;
	private RadioButton choice1BTN;
	private DialogSimpleListAdapter listAdapter;
	private String defValue;
	private int defChoice;

	public interface DialogItemSelectedListener{
		void onDialogItemSelected(int dialogId, String choiceValue, String itemValue);
	}

	public static DialogMultipleChoiceList newInstance(DialogItemSelectedListener caller, int dialogId, ArrayList<String> items, String choice0, String choice1, String defValue, int defChoice) {
		DialogMultipleChoiceList frag = new DialogMultipleChoiceList();
		Bundle args = new Bundle();

		args.putInt("dialog_id", dialogId);
		args.putSerializable("items", items);
		args.putString("choice0", choice0);
		args.putString("choice1", choice1);
		args.putString("defValue", defValue);
		args.putInt("defChoice", defChoice);

		frag.setArguments(args);
		frag.setTargetFragment((Fragment) caller, 1);
		return frag;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_multiple_choice_list, null);
		listView = (ListView) view.findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		
//		Lookup for the radiobuttons
		choice0BTN = (RadioButton) view.findViewById(R.id.choice_0_btn);
		choice1BTN = (RadioButton) view.findViewById(R.id.choice_1_btn);
		
//		retrieve the arguments passed in the instance
		Bundle args = getArguments();
		if(args != null) {
			dialogId = args.getInt("dialog_id");

			itemsList = (ArrayList<String>) args.getSerializable("items");


			choice0BTN.setText(args.getString("choice0"));
			choice1BTN.setText(args.getString("choice1"));
			
			// Day mode needs at least seven items; with fewer, the copy below throws
			// IndexOutOfBoundsException.
			if (choice0BTN.getText().toString().equals(getString(R.string.days_dialog))) {
				daysList = new ArrayList<String>();
				for (int i = 0; i < 7; i++) {
					daysList.add(itemsList.get(i));
				}
			}
			
			if (choice0BTN.getText().toString().equals(getString(R.string.days_dialog))) {
				listAdapter = new DialogSimpleListAdapter(getActivity(), args.getInt("defChoice") == 0 ? daysList : itemsList);
				
				choice0BTN.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						listAdapter = new DialogSimpleListAdapter(getActivity(), daysList);
						listView.setAdapter(listAdapter);
					}
				});

				choice1BTN.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						listAdapter = new DialogSimpleListAdapter(getActivity(), itemsList);
						listView.setAdapter(listAdapter);
					}
				});
			} else {
				listAdapter = new DialogSimpleListAdapter(getActivity(), itemsList);
			}
			listView.setAdapter(listAdapter);
			
			defValue = args.getString("defValue");
			
			// Scrolls to the first item that matches defValue, ignoring case; setSelection only
			// moves the list and does not report a choice.
			if (defValue != null && !defValue.isEmpty()) {
				
				for (int i = 0; i < itemsList.size(); i++) {
					
					
					String curr = itemsList.get(i);
					if (defValue.equalsIgnoreCase(curr)) {
						listView.setSelection(i);
						break;
					}
				}
			}
			
			defChoice = args.getInt("defChoice");
			
			// Any defChoice other than 0 checks the second radio button.
			if (defChoice == 0) {
				choice0BTN.setChecked(true);
			} else {
				choice1BTN.setChecked(true);
			}
		}
		
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		
		return dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The label of the checked radio is sent as the choice, and the position maps straight
		// into itemsList because the day list holds its first seven entries in the same order.
		String selectedChoiceValue = choice0BTN.getText().toString();
		// Check if the user has selected the second choice
		if(choice1BTN.isChecked()) {
			selectedChoiceValue = choice1BTN.getText().toString();
		}

		DialogItemSelectedListener caller = ((DialogItemSelectedListener) getTargetFragment());
		caller.onDialogItemSelected(dialogId, selectedChoiceValue, itemsList.get(position));
		dismiss();
	}

}
