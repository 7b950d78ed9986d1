package com.synenex.bean.pay;

import org.simpleframework.xml.Root;

/**
 * 订单已绑定(使用)的票券。Callers only count the entries, so no element is mapped.
 */
@Root(name = "card")
public class PayBindCard {
}
