/*
 * An abstract base activity for editing one Serializable object through a list of DataEditAspect
 * sections that the subclass registers. The object arrives in the intent extras and is pushed into
 * every aspect by load. On leaving, save pulls the UI back into the object and validate checks it;
 * a valid object is returned in a RESULT_OK intent. The showSaveDialog flag is sticky: once any
 * aspect reports changes it stays true, survives recreation through saved state, and decides
 * whether leaving via home first asks to save.
 */
package ru.tt.taxionline.ui.dataedit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.tt.taxionline.R;
import ru.tt.taxionline.ui.aspects.ActivityAspect;
import ru.tt.taxionline.ui.aspects.ActivityAspects;
import ru.tt.taxionline.ui.common.BaseActivity;

public abstract class DataEditActivity<TDataObject extends Serializable> extends BaseActivity {
    public final static String Param_Object = "ru.tt.taxionline.ui.dataedit.DataEditActivity.Param_Object";
    public final static String Param_IsNew = "ru.tt.taxionline.ui.dataedit.DataEditActivity.Param_IsNew";
	public final static String Param_UserMadeChanges = "ru.tt.taxionline.ui.dataedit.DataEditActivity.Param_UserMadeChanges";
	/**
	 * Filled once by registerEditAspects; list order is the order in which load, save and validate
	 * visit the aspects.
	 */
	protected final List<DataEditAspect<TDataObject>> editAspects = new ArrayList<DataEditAspect<TDataObject>>();

	protected TDataObject object = null;
	protected boolean isNew = false;
	protected boolean showSaveDialog = false;

	protected abstract void registerEditAspects(List<DataEditAspect<TDataObject>> editAspects);
	
	@Override
	protected boolean needToListenNewOffers() {
		return true;
	}
	
	protected void registerAspects(ActivityAspects aspects) {
		super.registerAspects(aspects);
		
		// The subclass fills the list before each entry is also registered as an activity aspect.
		registerEditAspects(editAspects);
		
		for (ActivityAspect aspect: editAspects)
			aspects.register(aspect);	
	}

	public void cancel() {
		setResult(RESULT_CANCELED);
		finish();
	}

	protected void onPreServicesBound(Bundle savedInstanceState) {
		super.onPreServicesBound(savedInstanceState);

		applyIntent(getIntent().getExtras());

		// Saved state is applied after the intent extras, so the serialized object with edits made
		// before recreation replaces the intent's copy. Param_IsNew is never written to saved
		// state, so isNew keeps the intent's value.
		if (savedInstanceState != null)
			applyIntent(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Pulls current UI values into the object before it is serialized, so unsaved edits
		// survive recreation.
		save();

		outState.putSerializable(Param_Object, object);
		outState.putBoolean(Param_UserMadeChanges, checkIfNeedToShowSaveDialog());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		showSaveDialog = savedInstanceState.getBoolean(Param_UserMadeChanges, false);
	}

	@SuppressWarnings("unchecked")
	protected void applyIntent(Bundle extras) {
		// A missing key yields null, and load is skipped, so the current object and aspect UI stay
		// as they are.
		TDataObject obj =  (TDataObject)extras.getSerializable(Param_Object);
		if (obj != null)
			load(obj);
	
		if (extras.containsKey(Param_IsNew))
			isNew = extras.getBoolean(Param_IsNew);		
	}
	
	protected boolean checkIfNeedToShowSaveDialog() {
		// Once true, the flag is never cleared or rechecked; aspects are polled only while it is
		// still false.
		if (!showSaveDialog) {
			for (DataEditAspect<TDataObject> aspect: editAspects) {
				if (aspect.hasChanges()) {
					showSaveDialog = true;
					break;
				}
			}
		}
		
		return showSaveDialog; 
	}

	public void load(TDataObject object) {
		this.object = object;
		
		for (DataEditAspect<TDataObject> aspect: editAspects) {
			aspect.load(object);
		}
	}

	public boolean validate() {
		boolean result = true;
	
		// Every aspect is validated, with no early exit, so all sections show their errors at
		// once. Each is saved even when invalid, so the object always reflects the UI.
		for (DataEditAspect<TDataObject> aspect: editAspects) {
			boolean aspectValidationResult = aspect.validateAndShowErrors();
            aspect.save(object);
			if (!aspectValidationResult)
				result = false;
		}

		return result;
	}

    public void save() {
        for (DataEditAspect<TDataObject> aspect : editAspects)
            aspect.save(object);
    }

    public boolean validateAndSave() {
        // validate saves each aspect again after its check; this first pass fills the whole object
        // before any validation runs.
        save();
        return validate();
    }

    protected Intent createResultIntent() {
		Intent intent = new Intent();
        intent.putExtra(Param_Object, object);
        intent.putExtra(Param_UserMadeChanges, showSaveDialog);
        return intent;
	}

	public boolean saveAndGoBack() {
		boolean validation = validateAndSave();
            
		// On failure the activity stays open and returns false, leaving the aspects' error views
		// visible.
		if (validation) {
			// Refreshes the sticky flag so the result intent reports whether the user changed
			// anything.
			checkIfNeedToShowSaveDialog();
			setResult(RESULT_OK, createResultIntent());
            finish();
		}

		return validation;
	}

	@Override
	public void onHome() {
        // Without detected changes the activity closes as cancelled, with no prompt.
        if (checkIfNeedToShowSaveDialog())
            askAndSaveOrCancel();
        else
            cancel();
	}


	/**
	 * Yes runs saveAndGoBack, which keeps the activity open if validation fails. No cancels and
	 * discards edits. Dismissing the cancelable dialog leaves the activity open.
	 */
	public void askAndSaveOrCancel() {
        new AlertDialog.Builder(this)
            .setTitle(getTitle())
            .setMessage(R.string.save_changes)
            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
    		    public void onClick(DialogInterface dialog, int which) {
                    saveAndGoBack();
    		    }
    	    })
    	    .setNeutralButton(R.string.no, new DialogInterface.OnClickListener() {
    		    public void onClick(DialogInterface dialog, int which) {
                    cancel();            
                }
    	    })
            .setCancelable(true)
            .create()
            .show();
    }
}
