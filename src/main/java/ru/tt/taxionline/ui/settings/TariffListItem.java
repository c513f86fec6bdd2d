package ru.tt.taxionline.ui.settings;

/**
 * Row of the tariff list. data is a UserTariff, a ServerTariff, the header's title (String), or
 * null for a section delimiter.
 */
public class TariffListItem {

	public enum Type {
		Header, ServerTraiff, UserTariff, SectionDelimiter
	}

	private final Type type;
	public final Object data;

	public TariffListItem(Type type, Object data) {
		this.type = type;
		this.data = data;
	}

	public Type getType() {
		return type;
	}

	public Object getData() {
		return data;
	}
}
