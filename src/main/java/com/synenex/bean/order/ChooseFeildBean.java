/*
 * Keeps a user's field selection in a serializable bean with the same members and behaviour as
 * ChooseBean, less the buynum count. Scalar setters store the booking details, and add and remove
 * methods edit the name, quantity, col, row and SportOtiVO lists in place. Index lookups on the
 * name and quantity lists fall back to an empty string, while lookups on the SportOtiVO list throw
 * when out of range. Getters return the live lists, so changes through them show up in this bean.
 */
package com.synenex.bean.order;

import com.synenex.bean.sport.SportOtiVO;

import java.io.Serializable;
import java.util.ArrayList;

public class ChooseFeildBean implements Serializable{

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
	 * A negative or too-large index yields "" rather than an exception; for example, index -1
	 * always gives "".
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
	 * Uses the same bounds rule on fieldQuantitys; only adding is offered for this list, so
	 * entries are never removed.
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
	public void removeFieldVoName(String name){
		fieldVONames.remove(name);
	}
	/**
	 * Assigns a new list, so any list obtained before the call keeps its elements.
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
	 * Removal goes by equality because the argument is an Object; passing an Integer removes the
	 * first matching value, and a value of another type removes nothing.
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
	 * Returns a presence test, not a count.
	 */
	public boolean colCount(Object _col) {
		return col.contains(_col);
	}
	public boolean rowCount(Object _row) {
		return row.contains(_row);
	}

	/**
	 * Throws IndexOutOfBoundsException for any index outside the list, unlike the string lookups
	 * above.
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
	/**
	 * Replaces the list, so the one returned earlier by getOtiVOs is left as it was.
	 */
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
