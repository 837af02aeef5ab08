/*
 * Response model for a user's profile, extending the shared HTTP result with one nested bean of
 * personal, risk, tax and address details. Every detail is a String with a plain getter and setter
 * that store and return the value unchanged, so parsing and validation are left to callers. The
 * only logic is showAssets, which turns the eye-state text into a yes/no answer.
 */
package com.obdenix.msirm.base.data.model.user;

import com.obdenix.xnframework.data.http.HttpResult;

public class UserInfoResult extends HttpResult {

    /**
     * Null until set; check it before reading any profile detail, as getData does no defaulting.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }


    /**
     * Many details come in pairs, a raw field and a field with a str suffix (sex and sexstr, risk
     * and riskstr); nothing here derives one from the other, so each must be set on its own and
     * they can disagree.
     */
    public static class DataBean {
        private String sex;
        private String sexstr;

        private String name;
        private String risksuit;
        private String phone;
        /**
         * The risk level, its date and its suitability are separate strings; nothing here checks
         * that they match or parses the date.
         */
        private String risk;
        private String riskdate;
        /**
         * The id is text, so leading zeros and letters are kept as given; idtype and idtypestr are
         * set separately from it.
         */
        private String id;
        private String taxtype;
        private String old;
        private String taxtypestr;
        /**
         * Kept as received text; no date format is checked when it is set.
         */
        private String limittime;
        private String taxtypeisdone;
        private String riskstr;
        private String idtype;
        private String address;
        private String flag;
        private String taxtypeisdonestr;
        private String flagstr;
        private String email;
        private String profession;
        private String beneficiaryflag;
        private String professionstr;
        private String beneficiaryflagstr;
        private String idtypestr;

        /**
         * Region codes at three levels; nothing enforces that the city lies in the province or the
         * county in the city.
         */
        private String provinceCode;
        private String cityCode;
        private String countyCode;

        /**
         * Text forms of the three region codes, stored apart from them; setting a code does not
         * update its text form.
         */
        private String provinceCodeStr;
        private String cityCodeStr;
        private String countyCodeStr;

        //收入
        private String income;
        /**
         * Paired with income like the other str fields; neither is converted to a number.
         */
        private String incomestr;

        //代理人
        private String agentExist;
        /**
         * Set independently of agentExist, so a changed flag keeps its old text until this is set
         * too.
         */
        private String agentExiststr;

        //特殊人士标志
        private String specialPersonFlag;
        /**
         * Same pairing rule as above; the flag is text, so a check must compare strings, not
         * booleans.
         */
        private String specialPersonFlagstr;

        //居住国家
        private String livingCountry;

        //眼睛状态
        private String eyeState;//1必须显示资产

        //年收入
        private String yearIncome;

        /**
         * Accessors below return the stored reference and setters overwrite it with no null or
         * format check, so an absent JSON field reads back as null.
         */
        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getSexstr() {
            return sexstr;
        }

        public void setSexstr(String sexstr) {
            this.sexstr = sexstr;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIdtype() {
            return idtype;
        }

        public void setIdtype(String idtype) {
            this.idtype = idtype;
        }

        public String getIdtypestr() {
            return idtypestr;
        }

        public void setIdtypestr(String idtypestr) {
            this.idtypestr = idtypestr;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLimittime() {
            return limittime;
        }

        public void setLimittime(String limittime) {
            this.limittime = limittime;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        /**
         * Returns the raw risk value; its text form lives separately in riskstr.
         */
        public String getRisk() {
            return risk;
        }

        public void setRisk(String risk) {
            this.risk = risk;
        }

        public String getRiskdate() {
            return riskdate;
        }

        public void setRiskdate(String riskdate) {
            this.riskdate = riskdate;
        }

        public String getRisksuit() {
            return risksuit;
        }

        public void setRisksuit(String risksuit) {
            this.risksuit = risksuit;
        }

        public String getRiskstr() {
            return riskstr;
        }

        public void setRiskstr(String riskstr) {
            this.riskstr = riskstr;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getTaxtypeisdone() {
            return taxtypeisdone;
        }

        public void setTaxtypeisdone(String taxtypeisdone) {
            this.taxtypeisdone = taxtypeisdone;
        }

        public String getTaxtypeisdonestr() {
            return taxtypeisdonestr;
        }

        public void setTaxtypeisdonestr(String taxtypeisdonestr) {
            this.taxtypeisdonestr = taxtypeisdonestr;
        }

        public String getProfession() {
            return profession;
        }

        public void setProfession(String profession) {
            this.profession = profession;
        }

        public String getProfessionstr() {
            return professionstr;
        }

        public void setProfessionstr(String professionstr) {
            this.professionstr = professionstr;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getFlagstr() {
            return flagstr;
        }

        public void setFlagstr(String flagstr) {
            this.flagstr = flagstr;
        }

        public String getBeneficiaryflag() {
            return beneficiaryflag;
        }

        public void setBeneficiaryflag(String beneficiaryflag) {
            this.beneficiaryflag = beneficiaryflag;
        }

        public String getBeneficiaryflagstr() {
            return beneficiaryflagstr;
        }

        public void setBeneficiaryflagstr(String beneficiaryflagstr) {
            this.beneficiaryflagstr = beneficiaryflagstr;
        }

        /**
         * Raw tax type; taxtypeisdone and the str forms are independent fields, so completeness is
         * not inferred from taxtype being set.
         */
        public String getTaxtype() {
            return taxtype;
        }

        public void setTaxtype(String taxtype) {
            this.taxtype = taxtype;
        }

        public String getTaxtypestr() {
            return taxtypestr;
        }

        public void setTaxtypestr(String taxtypestr) {
            this.taxtypestr = taxtypestr;
        }

        /**
         * Returns the field as stored; this class gives it no meaning or check.
         */
        public String getOld() {
            return old;
        }

        public void setOld(String old) {
            this.old = old;
        }

        /**
         * Codes are returned as strings, so any numeric comparison must parse them first.
         */
        public String getProvinceCode() {
            return provinceCode;
        }

        public void setProvinceCode(String provinceCode) {
            this.provinceCode = provinceCode;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getCountyCode() {
            return countyCode;
        }

        public void setCountyCode(String countyCode) {
            this.countyCode = countyCode;
        }

        public String getProvinceCodeStr() {
            return provinceCodeStr;
        }

        public void setProvinceCodeStr(String provinceCodeStr) {
            this.provinceCodeStr = provinceCodeStr;
        }

        public String getCityCodeStr() {
            return cityCodeStr;
        }

        public void setCityCodeStr(String cityCodeStr) {
            this.cityCodeStr = cityCodeStr;
        }

        public String getCountyCodeStr() {
            return countyCodeStr;
        }

        public void setCountyCodeStr(String countyCodeStr) {
            this.countyCodeStr = countyCodeStr;
        }

        /**
         * Income and yearIncome are separate fields; neither is computed from the other here.
         */
        public String getIncome() {
            return income;
        }

        public void setIncome(String income) {
            this.income = income;
        }

        public String getIncomestr() {
            return incomestr;
        }

        public void setIncomestr(String incomestr) {
            this.incomestr = incomestr;
        }

        public String getAgentExist() {
            return agentExist;
        }

        public void setAgentExist(String agentExist) {
            this.agentExist = agentExist;
        }

        public String getAgentExiststr() {
            return agentExiststr;
        }

        public void setAgentExiststr(String agentExiststr) {
            this.agentExiststr = agentExiststr;
        }

        public String getSpecialPersonFlag() {
            return specialPersonFlag;
        }

        public void setSpecialPersonFlag(String specialPersonFlag) {
            this.specialPersonFlag = specialPersonFlag;
        }

        public String getSpecialPersonFlagstr() {
            return specialPersonFlagstr;
        }

        public void setSpecialPersonFlagstr(String specialPersonFlagstr) {
            this.specialPersonFlagstr = specialPersonFlagstr;
        }

        /**
         * Stored as received; no country code format is enforced.
         */
        public String getLivingCountry() {
            return livingCountry;
        }

        public void setLivingCountry(String livingCountry) {
            this.livingCountry = livingCountry;
        }

        /**
         * Returns the raw eye-state text; showAssets turns it into the yes/no answer.
         */
        public String getEyeState() {
            return eyeState;
        }

        public void setEyeState(String eyeState) {
            this.eyeState = eyeState;
        }

        public String getYearIncome() {
            return yearIncome;
        }

        public void setYearIncome(String yearIncome) {
            this.yearIncome = yearIncome;
        }

        /**
         * Compares with the constant first, so a null eyeState gives false instead of throwing;
         * only the exact text "1" counts, so "01", " 1" or "0" all give false.
         */
        public boolean showAssets() {
            return "1".equals(eyeState);
        }
    }
}
