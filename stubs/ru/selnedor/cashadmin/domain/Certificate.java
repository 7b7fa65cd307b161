// Stand-in for the maker's library ru.selnedor.cashadmin (cash database entities): a gift certificate group; its code is its number on the bonus server (table certificate)
package ru.selnedor.cashadmin.domain;

import java.math.BigDecimal;
import javax.persistence.*;

@Entity
@Table(name = "certificate")
public class Certificate extends AbstractEntity implements ICard {

	@Id
	@Column(name = "code")
	private String code;

	@Column(name = "name")
	private String name;

	@Column(name = "rangefrom")
	private String rangefrom;

	@Column(name = "rangeto")
	private String rangeto;

	@Column(name = "sum")
	private BigDecimal sum;

	@Column(name = "tmccode")
	private String tmccode;

	@Column(name = "inputmask")
	private Integer inputmask;

	@Column(name = "fullyspend")
	private Boolean fullyspend;

	@Column(name = "skiplastsymbol")
	private Boolean skiplastsymbol;

	@Column(name = "maxsum")
	private BigDecimal maxsum;

	@Column(name = "minsum")
	private BigDecimal minsum;

	@Column(name = "multiplesum")
	private BigDecimal multiplesum;

	@Column(name = "deptcode")
	private Integer deptcode;

	@Column(name = "vatcode")
	private Integer vatcode;

	@Column(name = "paymentobject")
	private Integer paymentobject;

	@Column(name = "regexpattern")
	private String regexpattern;

	@Column(name = "cardstatus")
	private Integer cardstatus;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		String old = this.code;
		this.code = code;
		firePropertyChange("code", old, code);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		String old = this.name;
		this.name = name;
		firePropertyChange("name", old, name);
	}

	public String getRangefrom() {
		return rangefrom;
	}

	public void setRangefrom(String rangefrom) {
		String old = this.rangefrom;
		this.rangefrom = rangefrom;
		firePropertyChange("rangefrom", old, rangefrom);
	}

	public String getRangeto() {
		return rangeto;
	}

	public void setRangeto(String rangeto) {
		String old = this.rangeto;
		this.rangeto = rangeto;
		firePropertyChange("rangeto", old, rangeto);
	}

	public BigDecimal getSum() {
		return sum;
	}

	public void setSum(BigDecimal sum) {
		BigDecimal old = this.sum;
		this.sum = sum;
		firePropertyChange("sum", old, sum);
	}

	public String getTmccode() {
		return tmccode;
	}

	public void setTmccode(String tmccode) {
		String old = this.tmccode;
		this.tmccode = tmccode;
		firePropertyChange("tmccode", old, tmccode);
	}

	public Integer getInputmask() {
		return inputmask;
	}

	public void setInputmask(Integer inputmask) {
		Integer old = this.inputmask;
		this.inputmask = inputmask;
		firePropertyChange("inputmask", old, inputmask);
	}

	public Boolean getFullyspend() {
		return fullyspend;
	}

	public void setFullyspend(Boolean fullyspend) {
		Boolean old = this.fullyspend;
		this.fullyspend = fullyspend;
		firePropertyChange("fullyspend", old, fullyspend);
	}

	public Boolean getSkiplastsymbol() {
		return skiplastsymbol;
	}

	public void setSkiplastsymbol(Boolean skiplastsymbol) {
		Boolean old = this.skiplastsymbol;
		this.skiplastsymbol = skiplastsymbol;
		firePropertyChange("skiplastsymbol", old, skiplastsymbol);
	}

	public BigDecimal getMaxsum() {
		return maxsum;
	}

	public void setMaxsum(BigDecimal maxsum) {
		BigDecimal old = this.maxsum;
		this.maxsum = maxsum;
		firePropertyChange("maxsum", old, maxsum);
	}

	public BigDecimal getMinsum() {
		return minsum;
	}

	public void setMinsum(BigDecimal minsum) {
		BigDecimal old = this.minsum;
		this.minsum = minsum;
		firePropertyChange("minsum", old, minsum);
	}

	public BigDecimal getMultiplesum() {
		return multiplesum;
	}

	public void setMultiplesum(BigDecimal multiplesum) {
		BigDecimal old = this.multiplesum;
		this.multiplesum = multiplesum;
		firePropertyChange("multiplesum", old, multiplesum);
	}

	public Integer getDeptcode() {
		return deptcode;
	}

	public void setDeptcode(Integer deptcode) {
		Integer old = this.deptcode;
		this.deptcode = deptcode;
		firePropertyChange("deptcode", old, deptcode);
	}

	public Integer getVatcode() {
		return vatcode;
	}

	public void setVatcode(Integer vatcode) {
		Integer old = this.vatcode;
		this.vatcode = vatcode;
		firePropertyChange("vatcode", old, vatcode);
	}

	public Integer getPaymentobject() {
		return paymentobject;
	}

	public void setPaymentobject(Integer paymentobject) {
		Integer old = this.paymentobject;
		this.paymentobject = paymentobject;
		firePropertyChange("paymentobject", old, paymentobject);
	}

	public String getRegexpattern() {
		return regexpattern;
	}

	public void setRegexpattern(String regexpattern) {
		String old = this.regexpattern;
		this.regexpattern = regexpattern;
		firePropertyChange("regexpattern", old, regexpattern);
	}

	public Integer getCardstatus() {
		return cardstatus;
	}

	public void setCardstatus(Integer cardstatus) {
		Integer old = this.cardstatus;
		this.cardstatus = cardstatus;
		firePropertyChange("cardstatus", old, cardstatus);
	}

	@Override
	public String getNumber() {
		return code;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || code == null || !(obj instanceof Certificate)) {
			return false;
		}
		return code.equals(((Certificate) obj).code);
	}

	@Override
	public int hashCode() {
		return code == null ? System.identityHashCode(this) : code.hashCode();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + code + "]";
	}
}
