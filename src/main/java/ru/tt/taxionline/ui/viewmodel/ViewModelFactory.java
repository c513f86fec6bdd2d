/*
 * Maps model classes to view-model constructors and builds the view model for a given object. The
 * static block fills the registry once, when the class loads. create looks up the constructor for
 * the object and returns null for a null model or an unregistered one. The typed helpers cast that
 * result to the expected view-model type.
 */
package ru.tt.taxionline.ui.viewmodel;

import ru.tt.taxionline.model.pricing.Trip;
import ru.tt.taxionline.model.pricing.calculation.SegmentedTripCalculation;
import ru.tt.taxionline.model.pricing.calculation.TripCalculation;
import ru.tt.taxionline.model.pricing.cheque.Cheque;
import ru.tt.taxionline.model.pricing.impl.TripImpl;
import ru.tt.taxionline.model.pricing.tariff.ServerTariff;
import ru.tt.taxionline.model.pricing.tariff.Tariff;
import ru.tt.taxionline.model.pricing.tariff.UserTariff;
import ru.tt.taxionline.utils.ClassMap;

public class ViewModelFactory {


	public static abstract class Constructor<T> {
		
		public abstract ViewModel create(T data);
		
		/**
		 * Unchecked cast to T. register's signature ties the registered class to the constructor's
		 * type parameter at compile time, so only matching pairs can be stored.
		 */
		private final ViewModel createByObject(Object data) {
			return create((T)data);
		}
	}
	
	
	protected static final ClassMap<Object, Constructor<?>> constructors = new ClassMap<Object, Constructor<?>>(); 
	
	static {
		init();
	}

	public static ViewModel create(Object model) {
		ViewModel result = null;
		if (model != null) {
			Constructor<?> constructor = constructors.get(model);
			if (constructor != null) {
				result = constructor.createByObject(model);
			}
		}
		return result;
	}
	
	public static <T> void register(Class<? extends T> modelClazz, Constructor<T> constructor) {
		constructors.add(modelClazz, constructor);
	}
	
	
	protected static void init() {
		register(Cheque.class, ChequeViewModel.constructor);
		register(Tariff.class, TariffViewModel.constructor);
		register(UserTariff.class, TariffViewModel_UserTariff.constructor);
		register(TripImpl.class, TripViewModel.constructor);
		register(SegmentedTripCalculation.class, TripCalculationViewModel_Segmented.constructor);
		register(ServerTariff.class, TariffViewModel_ServerTariff.constructor);
	}
	
	
	/**
	 * Each helper casts directly, so it throws ClassCastException if the registered constructor
	 * returns another view-model type; it returns null when nothing is registered.
	 */
	public static ChequeViewModel createChequeViewModel(Cheque cheque) {
		return (ChequeViewModel)create(cheque);
	}
	
	public static TariffViewModel createTariffViewModel(Tariff tariff) {
		return (TariffViewModel)create(tariff);
	}
	
	public static TripViewModel createTripViewModel(Trip trip) {
		return (TripViewModel)create(trip);
	}
	
	public static TripCalculationViewModel createTripCalculationViewModel(TripCalculation tripCalculation) {
		return (TripCalculationViewModel)create(tripCalculation);
	}
	
}
