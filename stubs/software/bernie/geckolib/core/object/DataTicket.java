// Stand-in for GeckoLib 4's DataTicket (not GeckoLib's code): a typed key for data handed to animation handlers.
package software.bernie.geckolib.core.object;

public record DataTicket<D>(String id, Class<? extends D> type) {
}
