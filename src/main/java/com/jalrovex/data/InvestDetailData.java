/*
 * Gathers what the detail view of one investment needs: a ProductInfo, a list of Daily points, and
 * a list of Jindu steps. Each Daily pairs a date string with a yield string; each Jindu has a
 * name, a date and a description. Java serialization writes the whole graph only if the
 * ProductInfo and both List objects are serializable at run time; otherwise writing throws
 * NotSerializableException.
 */
package com.jalrovex.data;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, with its Daily and Jindu entries.
 */
public final class InvestDetailData implements Serializable
{

    /**
     * No serialVersionUID is declared here or in the nested classes, so the JVM derives one from
     * each class's shape. Adding or renaming a field then makes previously written data
     * unreadable.
     */
    private ProductInfo productsData;//标信息
    private List<Daily> dailies;//每日收益率
    private List<Jindu> jindus;//进度

    public ProductInfo getProductsData()
    {
        return productsData;
    }

    public void setProductsData(ProductInfo productsData)
    {
        this.productsData = productsData;
    }

    public List<Daily> getDailies()
    {
        return dailies;
    }

    public void setDailies(List<Daily> dailies)
    {
        this.dailies = dailies;
    }

    public List<Jindu> getJindus()
    {
        return jindus;
    }

    public void setJindus(List<Jindu> jindus)
    {
        this.jindus = jindus;
    }

    @Override
    public String toString()
    {
        // Nests the lists' own toString, which prints each Daily and Jindu through the toString
        // methods below.
        return "InvestDetailData{" + "productsData=" + productsData + ", dailies=" + dailies + ", jindus=" + jindus + '}';
    }

    public static final class Daily implements Serializable
    {
        private String dt;
        private String yield;//年化

        public String getDt()
        {
            return dt;
        }

        public void setDt(String dt)
        {
            this.dt = dt;
        }

        public String getYield()
        {
            return yield;
        }

        public void setYield(String yield)
        {
            this.yield = yield;
        }

        @Override
        public String toString()
        {
            return "Daily{" + "dt='" + dt + '\'' + ", yield='" + yield + '\'' + '}';
        }
    }

    public static final class Jindu implements Serializable
    {
        private String name;
        private String date;
        private String desc;

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public String getDate()
        {
            return date;
        }

        public void setDate(String date)
        {
            this.date = date;
        }

        public String getDesc()
        {
            return desc;
        }

        public void setDesc(String desc)
        {
            this.desc = desc;
        }

        @Override
        public String toString()
        {
            return "Jindu{" + "name='" + name + '\'' + ", date='" + date + '\'' + ", desc='" + desc + '\'' + '}';
        }
    }

}
