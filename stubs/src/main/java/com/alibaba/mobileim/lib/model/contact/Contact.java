// Stand-in for the Baichuan IM SDK, which no registry serves: a contact record the service asks
// the app to update. The stand-in never asks, so the record has no fields.
package com.alibaba.mobileim.lib.model.contact;

public class Contact {
}
