/*
 * Base for one section of an edit screen. The subclass supplies the editor views, the id of an
 * error TextView, copying between the data object and the UI, and validation rules.
 * validateAndShowErrors gathers messages and offending views into an Errors object. A non-empty
 * result shows the joined text and marks editors; an empty one hides both. Listeners on the
 * editors set hasChanges on any edit, and nothing here resets it. init must run before onResume or
 * validation, since it finds errorsView and fills editors.
 */
package ru.tt.taxionline.ui.dataedit;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.tt.taxionline.ui.aspects.ActivityAspect;

public abstract class DataEditAspect<TDataObject> extends ActivityAspect {
    /**
     * Collects validation messages and their views. Messages are joined by newlines: append(a,
     * "x") then append(b, "y") gives text "x\ny" and views [a, b].
     */
    public static class Errors {
        public String text = "";
        public List<View> views = new ArrayList<View>();

        public void append(View view, String error) {
            this.views.add(view);

            if (this.text.length() > 0)
                this.text += '\n';

            this.text += error;
        }

        public boolean isEmpty() {
            // Counts as empty only when there is neither message text nor any flagged view.
            return (text == null || text.length() == 0)
                    && (views == null || views.size() == 0);
        }
    }
    
    protected TextView errorsView;
    protected List<View> editors = new ArrayList<View>();
    
    protected boolean hasChanges = false;

    @Override
    protected void init() {
        errorsView = (TextView) getContext().findViewById(getErrorsViewId());
        initEditors(editors);

        // The section starts with the error text hidden and no editor marked.
        hideErrors();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume; the same watcher instance is attached at most once per editor,
        // and it only sets hasChanges.
        applyTextChangeWatcherToEditors();
    }

    protected void applyErrors(Errors errors) {
        changeErrorText(errors.text);
        markErrorViews(errors.views);
    }

    public boolean hasChanges() {
        return hasChanges;
    }

    protected void hideErrors() {
        changeErrorText(null);
        markErrorViews(null);
    }

    protected void changeErrorText(String newText) {
        // Null or empty text sets the errors view to GONE, so it takes no layout space.
        if (newText == null || newText.length() == 0) {
            errorsView.setText(null);
            errorsView.setVisibility(View.GONE);
        } else {
            errorsView.setText(newText);
            errorsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A no-op by default; subclasses override it to draw a per-editor error mark.
     */
    protected void showViewErrorMark(View view, boolean errorMark) {
    }

    protected void markErrorViews(List<View> errorViews) {
        // Every editor is visited, so editors marked by an earlier validation are cleared. A null
        // list clears all marks. Flagged views that are not in editors are never marked.
        for (View view : editors) {
            boolean errorView = (errorViews != null && errorViews.contains(view));
            showViewErrorMark(view, errorView);
        }
    }
	
	
	protected abstract void initEditors(List<View> editors);

    protected CompoundButton.OnCheckedChangeListener checkBoxChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The listener also fires on programmatic setChecked, so data loaded after onResume
            // counts as a change.
            hasChanges = true;
        }
    };

    protected TextWatcher textChangedWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Programmatic setText also triggers this, just as programmatic setChecked triggers
            // the checkbox listener.
            hasChanges = true;
        }
    };

    protected void applyTextChangeWatcherToEditors() {
        for (View editor : editors) {
            // CheckBox is tested first because it is also a TextView; otherwise checkboxes would
            // get the text watcher instead of the checked-change listener.
            if (editor instanceof CheckBox) {
                ((CheckBox) editor).setOnCheckedChangeListener(checkBoxChangeListener);
            } else if (editor instanceof TextView) {
                ((TextView) editor).removeTextChangedListener(textChangedWatcher);
                ((TextView) editor).addTextChangedListener(textChangedWatcher);
            }
        }
    }

    public void load(TDataObject object) {
        moveDataToUi(object);
    }

    public void save(TDataObject object) {
        moveUiToData(object);
    }

    public boolean validateAndShowErrors() {
        Errors result = new Errors();

        validate(result);

        boolean hasNoErrors;

        if (result != null && !result.isEmpty()) {
            applyErrors(result);
            hasNoErrors = false;
        } else {
            hideErrors();
            hasNoErrors = true;
        }

        return hasNoErrors;
    }

    protected boolean isZero(EditText editor) {
        // Also true for empty or non-numeric text, because parseInt maps those to 0.
        return parseInt(editor) == 0;
    }

    protected boolean isZero(Editable text) {
        return parseInt(text) == 0;
    }

    protected boolean isEmpty(EditText editor) {
        // A null editor counts as empty; whitespace-only text does not.
        return editor == null || editor.getText().toString().length() == 0;
    }

    protected int parseInt(EditText editor) {
        return editor == null ? 0 : parseInt(editor.getText());
    }

    protected int parseInt(Editable editor) {
        // Null or empty text gives 0. "12" gives 12 and "-5" gives -5. "1a" or a value beyond int
        // range throws NumberFormatException and also gives 0.
        int result = 0;
        if (editor != null) {
            String text = editor.toString();
            if (text.length() != 0)
                try {
                    result = Integer.parseInt(text);
                } catch (NumberFormatException e) {
                    result = 0;
                }
        }

        return result;
    }

    protected abstract void moveDataToUi(TDataObject object);
    protected abstract void moveUiToData(TDataObject object);
    protected abstract void validate(Errors errors);
    protected abstract int getErrorsViewId();
}
