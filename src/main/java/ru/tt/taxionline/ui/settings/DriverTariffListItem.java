package ru.tt.taxionline.ui.settings;

/**
 * Row of the driver tariff list. data is a DriverTariff, the header's title (String), or null for
 * a section delimiter.
 */
public class DriverTariffListItem {

	public enum Type {
		Header, SectionDelimiter, ActiveTariff, TariffToChange
	}

	private final Type type;
	public final Object data;

	public DriverTariffListItem(Type type, Object data) {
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
