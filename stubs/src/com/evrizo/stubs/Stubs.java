// Starts the stand-ins for the servers Ehs talks to, each on the loopback address stubs/hosts gives its host name.
package com.evrizo.stubs;

public final class Stubs {
    private Stubs() {
    }

    public static void main(String[] args) throws Exception {
        new LicenceServer("sar1.regserver.example", 80);
        new UpdateServer("www.camfeed.example", 80, java.nio.file.Paths.get("stubs/updates"));
        new CameraServer("webcam.example", 80, CameraServer.USER, CameraServer.PASSWORD);
        new GatewayServer("gate1.service.example", 8000, "10000001", GatewayServer.md5(""));
        System.out.println("stand-ins running");
    }
}
