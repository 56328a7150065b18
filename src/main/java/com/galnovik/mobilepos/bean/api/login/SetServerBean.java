/*
 * Holds a set of server addresses as a mutable bean: three host values and two ports, each set and
 * read on its own through accessors, with no validation and no link between them.
 */
package com.galnovik.mobilepos.bean.api.login;

public class SetServerBean {
    private String ogn_ip;
    /**
     * Ports are kept as Strings, so no numeric range is checked here, and an unset port reads back
     * as null rather than 0.
     */
    private String ogn_port;
    private String cloud_ip;
    private String cloud_port;
    private String print_server_ip;

    public String getPrint_server_ip() {
        return print_server_ip;
    }

    public void setPrint_server_ip(String print_server_ip) {
        this.print_server_ip = print_server_ip;
    }

    public String getCloud_port() {
        return cloud_port;
    }

    public void setCloud_port(String cloud_port) {
        this.cloud_port = cloud_port;
    }

    public String getOgn_ip() {
        return ogn_ip;
    }

    public void setOgn_ip(String ogn_ip) {
        this.ogn_ip = ogn_ip;
    }

    public String getCloud_ip() {
        return cloud_ip;
    }

    public void setCloud_ip(String cloud_ip) {
        this.cloud_ip = cloud_ip;
    }

    public String getOgn_port() {
        return ogn_port;
    }

    public void setOgn_port(String ogn_port) {
        this.ogn_port = ogn_port;
    }
}
