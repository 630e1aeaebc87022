package com.velralio.base.interfaces;

/**
 * Packaging service, registered as "ELong_SDK_Packer".
 */
public interface IPackerService extends ILibService {

    String getAppChannel();
}
