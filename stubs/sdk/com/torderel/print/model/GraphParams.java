// Stand-in for the torderel print SDK: image print parameters (defaults only).
package com.torderel.print.model;

public class GraphParams {
}
