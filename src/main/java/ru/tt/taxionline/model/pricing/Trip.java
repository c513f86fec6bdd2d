package ru.tt.taxionline.model.pricing;

import java.math.BigDecimal;

import ru.tt.taxionline.model.pricing.calculation.TripCalculation;
import ru.tt.taxionline.model.pricing.cheque.Cheque;
import ru.tt.taxionline.model.pricing.tariff.Tariff;

/**
 * Запрос в диспетчеру или принятый запрос - поездка.
 */
public interface Trip {

	/**
	 * Трип может быть в нескольких состояних
	 */
	enum State {
		/** первый этап после создания трипа */
		Created,
		/** в пути */
		Progress,
		/** пауза */
		Paused,
		/** отменен */
		Canceled,
		/** заверщен */
		Completed,
		/**
		 * Оплачен - для кредитной карты значит деньги сняты со счета; либо при
		 * случае наличной оплаты - что клиент сам рассчитался с водителем.
		 */
		Paid,
	}

	/**
	 * получить текущее состояние трипа
	 * 
	 * @return состояние
	 */
	Trip.State getState();

	/**
	 * Начать поездку.
	 * 
	 */
	void start();

	/**
	 * Поставить на паузу.
	 * 
	 */
	void pause();

	/**
	 * Возобновить поездку.
	 * 
	 */
	void resume();

	/**
	 * получает накопленную сумму
	 * 
	 * @return - сумма
	 * 
	 */
	BigDecimal getSum();

	/**
	 * Проверки того, какие действия доступны для поездки в её текущем
	 * состоянии.
	 */
	class TripUtils {

		public static boolean isPauseable(Trip trip) {

			boolean result = false;
			if (trip != null) {
				State state = trip.getState();

				// Pausing is allowed in Created, Progress and Paused, but not after the trip is
				// Canceled, Completed or Paid. A null trip gives false.
				if (state == State.Paused || state == State.Progress
						|| state == State.Created) {
					result = true;
				}
			}

			return result;
		}

		public static boolean canChangeTarifForTrip(Trip trip) {

			// The tariff can change only before the trip starts.
			return trip != null && trip.getState() == State.Created;
		}

		public static boolean isChequeAvailable(Trip trip) {
			// A cheque is available during the ride and after it ends, but not in Created or
			// Canceled.
			return (trip != null)
					&& (trip.getState() == State.Completed
							|| trip.getState() == State.Paid
							|| trip.getState() == State.Paused || trip
							.getState() == State.Progress);
		}

		public static boolean isRefuseAvailable(Trip trip) {

			// Refusal is possible only before the trip starts.
			return (trip != null) && trip.getState() == State.Created;
		}

	}

	Tariff getTariff();

	void changeTariff(Tariff tariff);

	/**
	 * Получить накопленные значения поездки.
	 * 
	 * @return значения поездки.
	 */
	TripValuesAccumulator getTotals();

	/**
	 * Получить полную информацию о стоимости.
	 * 
	 * @return информация о стоимости.
	 */
	TripCalculation getCalculation();

	Cheque getChequeAsForCompleted();

	TariffOptionsUsage getOptionsUsage();

	/**
	 * Дамп состояния для логирования диагностики
	 */
	void dump();
}
