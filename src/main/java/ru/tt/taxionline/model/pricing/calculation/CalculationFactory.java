/*
 * Builds a TripCalculation for a tariff by finding a Constructor registered for its type. The
 * static block registers one Constructor for UserTariff and one for ServerTariff. create fetches
 * the entry the ClassMap holds for the tariff, and the Constructor casts the tariff to its own
 * type before building.
 */
package ru.tt.taxionline.model.pricing.calculation;

import ru.tt.taxionline.model.pricing.tariff.ServerTariff;
import ru.tt.taxionline.model.pricing.tariff.Tariff;
import ru.tt.taxionline.model.pricing.tariff.UserTariff;
import ru.tt.taxionline.utils.ClassMap;

public class CalculationFactory {
    
    public static abstract class Constructor<T>{
        
        /**
         * Private, but still reachable from CalculationFactory.create because it is a member of a
         * nested class. Generics are erased, so the cast to T is unchecked here. A tariff of the
         * wrong type fails only when create uses it as T.
         */
        private final TripCalculation createByObject(Tariff obj, TripCalculation.Listener listener) {
            return create((T)obj, listener);
        }

        public abstract TripCalculation create(T tariff, TripCalculation.Listener listener);
    }
    
    protected final static ClassMap<Tariff, Constructor<?>> constructors = new ClassMap<>();
    
    static{
        register(UserTariff.class, new CalculationFactory_UserTariff());
        register(ServerTariff.class, new CalculationFactory_ServerTariff());
    }
    
    /**
     * The tariff selects its Constructor through the ClassMap filled by register.
     */
    public static TripCalculation create(Tariff tariff, TripCalculation.Listener calculationListener){
        Constructor<?> ctor = constructors.get(tariff);
        return ctor.createByObject(tariff, calculationListener);
    }
    
    public static <T extends Tariff> void register(Class<? extends T> classCtor, Constructor<T> ctor){
        constructors.add(classCtor, ctor);
    }
    
}
