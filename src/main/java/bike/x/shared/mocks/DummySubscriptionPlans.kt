package bike.x.shared.mocks

import bike.x.shared.models.SubscriptionType
import bike.x.shared.models.data.SubscriptionPlan
import bike.x.shared.models.data.SubscriptionPlanData

object DummySubscriptionPlans {
    /**
     * Every plan here shares price 33 except cycleRent, which is free; ids are not unique across
     * plans.
     */
    val subscriptionPlan = SubscriptionPlan(
        SubscriptionPlanData(
            id = "1",
            pool = "xbike",
            name = "mock_plan",
            description = emptyList(),
            price = 33,
            subscriptionType = SubscriptionType.HELLOBIKE.fullName,
            active = true
        )
    )

    /**
     * Same pool and subscription type as tshCorporateSubscriptionPlan; only id and name tell them
     * apart.
     */
    val acquiredSubscriptionPlan = SubscriptionPlan(
        SubscriptionPlanData(
            id = "2",
            pool = "tshbike",
            name = "mock_plan2",
            description = emptyList(),
            price = 33,
            subscriptionType = SubscriptionType.TSH.fullName,
            active = true
        )
    )

    val acquiredWaterTaxiSubscriptionPlan = SubscriptionPlan(
        SubscriptionPlanData(
            id = "5",
            pool = "watertaxi",
            name = "mock_plan_watertaxi",
            description = emptyList(),
            price = 33,
            subscriptionType = SubscriptionType.WATERTAXI.fullName,
            active = true
        )
    )

    val corporateSubscriptionPlan = SubscriptionPlan(
        SubscriptionPlanData(
            id = "3",
            pool = "xbike",
            name = "mock_plan3",
            description = emptyList(),
            price = 33,
            subscriptionType = SubscriptionType.STANDARD.fullName,
            active = true
        )
    )

    val tshCorporateSubscriptionPlan = SubscriptionPlan(
        SubscriptionPlanData(
            id = "4",
            pool = "tshbike",
            name = "mock_plan4",
            description = emptyList(),
            price = 33,
            subscriptionType = SubscriptionType.TSH.fullName,
            active = true
        )
    )

    /**
     * Reuses id "1", the same id as subscriptionPlan, so code keyed on id alone cannot tell the
     * two apart.
     */
    val cycleRentSubscriptionPlan = SubscriptionPlan(
        SubscriptionPlanData(
            id = "1",
            pool = "cyclerent",
            name = "clPlan",
            description = emptyList(),
            price = 0,
            subscriptionType = SubscriptionType.CYCLERENT.fullName,
            active = true
        )
    )
}
