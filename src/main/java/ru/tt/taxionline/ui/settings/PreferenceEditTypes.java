package ru.tt.taxionline.ui.settings;

public enum PreferenceEditTypes
{
    /** Select integer as number */
    SelectInteger,

    /**
     * Pick a sound for an event.
     */
    SelectSound,

    /** Boolean value */
    Checkbox,

    /** Just section split, to divide preferences by sections */
    Separator,

    /**
     * Pick one of several integer variants.
     */
    RadioGroup
}
