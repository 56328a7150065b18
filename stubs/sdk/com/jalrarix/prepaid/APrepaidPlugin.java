// Stand-in for the jalrarix prepaid plugin SDK: base class of the prepaid plugins a service hosts.
package com.jalrarix.prepaid;

public abstract class APrepaidPlugin implements IPrepaidPlugin {
}
