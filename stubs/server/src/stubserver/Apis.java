// Part of the backend stand-in (see BackendServer): the list of the calls' groups, one class a module.
package stubserver;

final class Apis {

    private Apis() {
    }

    static void registerAll(BackendServer server) {
        new UserApi().register(server);
        new HomeApi().register(server);
        new GuideApi().register(server);
        new ChatUserApi().register(server);
        new StoryApi().register(server);
        new MessageApi().register(server);
        new ShopApi().register(server);
        new OrderApi().register(server);
        new AddressApi().register(server);
        new RouteApi().register(server);
        new RecordApi().register(server);
    }
}
