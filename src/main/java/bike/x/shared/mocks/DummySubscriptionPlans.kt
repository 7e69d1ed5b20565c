/*
 * Defines six fixed subscription plans, all valid, active and without pools. They differ in id,
 * merchant, name and the fullName of a SubscriptionType. Each is a separate val on one object,
 * built once when the object is first used, so tests that pick a plan get the same instance every
 * time.
 */
package bike.x.shared.mocks

import bike.x.shared.models.SubscriptionType
import bike.x.shared.models.data.SubscriptionPlan
import bike.x.shared.models.data.SubscriptionPlanData

object DummySubscriptionPlans {
    /**
     * Every plan here has a 15 minute reservation lifetime; ids are not unique across plans.
     */
    val subscriptionPlan = SubscriptionPlan(
        SubscriptionPlanData(
            documentID = "1",
            merchant = "xbike",
            name = "mock_plan",
            pools = emptyList(),
            reservationLifetime = 15,
            type = SubscriptionType.HELLOBIKE.fullName,
            valid = true, active = true
        )
    )

    /**
     * Same merchant and subscription type as tshCorporateSubscriptionPlan; only id and name tell them
     * apart.
     */
    val acquiredSubscriptionPlan = SubscriptionPlan(
        SubscriptionPlanData(
            documentID = "2",
            merchant = "tshbike",
            name = "mock_plan2",
            pools = emptyList(),
            reservationLifetime = 15,
            type = SubscriptionType.TSH.fullName,
            valid = true, active = true
        )
    )

    /**
     * Only plan with merchant "watertaxi" and the WATERTAXI type, and the only one with id "5".
     */
    val acquiredWaterTaxiSubscriptionPlan = SubscriptionPlan(
        SubscriptionPlanData(
            documentID = "5",
            merchant = "watertaxi",
            name = "mock_plan_watertaxi",
            pools = emptyList(),
            reservationLifetime = 15,
            type = SubscriptionType.WATERTAXI.fullName,
            valid = true, active = true
        )
    )

    /**
     * Shares merchant "xbike" with subscriptionPlan but uses the STANDARD type instead of
     * HELLOBIKE, so the type field is what separates these two.
     */
    val corporateSubscriptionPlan = SubscriptionPlan(
        SubscriptionPlanData(
            documentID = "3",
            merchant = "xbike",
            name = "mock_plan3",
            pools = emptyList(),
            reservationLifetime = 15,
            type = SubscriptionType.STANDARD.fullName,
            valid = true, active = true
        )
    )

    /**
     * Second "tshbike" plan with the TSH type; code matching on merchant or type alone finds both
     * this and acquiredSubscriptionPlan.
     */
    val tshCorporateSubscriptionPlan = SubscriptionPlan(
        SubscriptionPlanData(
            documentID = "4",
            merchant = "tshbike",
            name = "mock_plan4",
            pools = emptyList(),
            reservationLifetime = 15,
            type = SubscriptionType.TSH.fullName,
            valid = true, active = true
        )
    )

    /**
     * Reuses id "1" from subscriptionPlan, so a lookup by id alone cannot tell them apart;
     * merchant "cyclerent" or the CYCLERENT type does.
     */
    val cycleRentSubscriptionPlan = SubscriptionPlan(
        SubscriptionPlanData(
            documentID = "1",
            merchant = "cyclerent",
            name = "clPlan",
            pools = emptyList(),
            reservationLifetime = 15,
            type = SubscriptionType.CYCLERENT.fullName,
            valid = true, active = true
        )
    )
}
