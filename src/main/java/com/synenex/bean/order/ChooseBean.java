/*
 * Holds one user's booking choice as a mutable, serializable bean, combining scalar details such
 * as buynum, venue, date, address, phone and quantity with lists that callers grow and shrink one
 * element at a time. Selected field names and quantities are read back by position with a bounds
 * check. The chosen SportOtiVO entries and the col and row integers are lists searched by
 * equality. The list getters return the live lists, while the remove-all methods swap in new empty
 * lists, so references taken earlier keep their old contents.
 */
package com.synenex.bean.order;

import com.synenex.bean.sport.SportOtiVO;

import java.io.Serializable;
import java.util.ArrayList;

public class ChooseBean implements Serializable{
    private Integer buynum;
	private String itemName;
	private String name;
	private ArrayList<String> fieldVONames=new ArrayList<String>();
	private ArrayList<String> fieldQuantitys=new ArrayList<String>();
	private ArrayList<Integer> col=new ArrayList<Integer>();
	private ArrayList<Integer> row=new ArrayList<Integer>();
	private ArrayList<SportOtiVO> otiVOs=new ArrayList<SportOtiVO>();
	private int quantity;
	private String date;
	private String week;
	private String Address;
	private String itemid;
	private String ottid;
	private String openType;
	private String PhoneNumber;
	

	public Integer getBuynum() {
		return buynum;
	}

	public void setBuynum(Integer buynum) {
		this.buynum = buynum;
	}

	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public ArrayList<String> getFieldVONames() {
		return fieldVONames;
	}
	public void setFieldVONames(ArrayList<String> fieldVONames) {
		this.fieldVONames = fieldVONames;
	}
	/**
	 * Returns an empty string instead of throwing when the index is negative or past the end; with
	 * two names stored, index 2 gives "".
	 */
	public String getFieldVoName(int index){
		if(index>=0 && index< fieldVONames.size()){
			return (String) fieldVONames.get(index);
		}
		return "";
	}
	public void addFieldVoName(String name){
		this.fieldVONames.add(name);
	}
	/**
	 * Reads fieldQuantitys with the same bounds rule as getFieldVoName; nothing here keeps the two
	 * lists the same length.
	 */
	public String getFieldQuantitys(int index){
		if(index>=0 && index< fieldQuantitys.size()){
			return (String) fieldQuantitys.get(index);
		}
		return "";
	}
	public void addFieldQuantitys(String name){
		this.fieldQuantitys.add(name);
	}
	/**
	 * Removes only the first element equal to the name; a name not in the list leaves it
	 * unchanged.
	 */
	public void removeFieldVoName(String name){
		fieldVONames.remove(name);
	}
	/**
	 * Replaces the list rather than clearing it, so a list passed to setFieldVONames or read from
	 * getFieldVONames earlier is not emptied.
	 */
	public void removeAllFieldVoName(){
		fieldVONames= new ArrayList<String>();
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getWeek() {
		return week;
	}
	public void setWeek(String week) {
		this.week = week;
	}
	public String getItemid() {
		return itemid;
	}
	public void setItemid(String itemid) {
		this.itemid = itemid;
	}
	public String getOttid() {
		return ottid;
	}
	public void setOttid(String ottid) {
		this.ottid = ottid;
	}
	public String getOpenType() {
		return openType;
	}
	public void setOpenType(String openType) {
		this.openType = openType;
	}
	
	public int getQuantity() {
		return quantity;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	public ArrayList<SportOtiVO> getOtiVOs() {
		return otiVOs;
	}
	public void addCol(int i) {
		this.col.add(i);
	}
	/**
	 * The Object parameter makes ArrayList.remove remove by value, not by position: an Integer 3
	 * removes the first 3 stored, but a Long 3 matches nothing.
	 */
	public void removeCol(Object _col) {
		col.remove(_col);
	}
	public void addRow(int i) {
		this.row.add(i);
	}
	public void removeRow(Object _row) {
		row.remove(_row);
	}
	/**
	 * Reports only whether the value is present, using Integer equality, not how many times it
	 * occurs.
	 */
	public boolean colCount(Object _col) {
		return col.contains(_col);
	}
	public boolean rowCount(Object _row) {
		return row.contains(_row);
	}

	/**
	 * Unlike getFieldVoName, an index outside 0 to getOtiVOidCount()-1 throws
	 * IndexOutOfBoundsException.
	 */
	public SportOtiVO getOtiVOid(int i) {
		return otiVOs.get(i);
	}
	public int getOtiVOidCount() {
		return otiVOs.size();
	}
	public void addOtiVOid(SportOtiVO otiVO) {
		this.otiVOs.add(otiVO);
	}
	public boolean isOtiVOid(Object id) {
		return otiVOs.contains(id);
	}
	public void removeOtiVOid(SportOtiVO otiVO) {
		otiVOs.indexOf(otiVO);
		otiVOs.remove(otiVO);
	}
	public void removeAllOtiVOid(){
		this.otiVOs= new ArrayList<SportOtiVO>();
	}
	public String getPhoneNumber() {
		return PhoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		PhoneNumber = phoneNumber;
	}
	 
}
