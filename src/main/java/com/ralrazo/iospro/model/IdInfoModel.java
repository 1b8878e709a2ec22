package com.ralrazo.iospro.model;

/**
 * Reply type of APIServer.putdata; no caller reads a member.
 */
public class IdInfoModel {
}
