package ru.tt.taxionline.ui.settings;

import ru.tt.taxionline.services.settings.Preference;

/**
 * Описание представления настроечного параметра в списке настроек.
 */
public class CustomPreferenceViewDescription {
	
	/**
	 * Конструктор.
	 * 
	 * @param preference настроечный параметр
	 * @param resId идентификатор надписи
	 * @param type тип редактора настроечного параметра
	 */
	public CustomPreferenceViewDescription(Preference<?> preference, int resId, PreferenceEditTypes type) {
		// type decides both the row layout and the type preference is cast to in
		// CustomSettingsListAspect. They must agree; for example, Checkbox needs a
		// Preference<Boolean>.
		this.preference = preference;
		this.resId = resId;
		this.type = type;
	}
	
	/**
	 * Настроечный параметр.
	 */
	public Preference<?> preference;
	
	/**
	 * Идентификатор надписи.
	 */
	public int resId;
	
	/**
	 * Тип редактора настроечного параметра.
	 */
	public PreferenceEditTypes type;
	
}
