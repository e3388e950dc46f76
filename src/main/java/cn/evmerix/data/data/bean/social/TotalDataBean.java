/*
 * Holds creator statistics: overall fan, favor and view counts and income, plus two nested
 * snapshots with the same four fields, one under the statisticsFeedSevenDay key and one under
 * statisticsFeedYesterday. The nested classes are separate types with identical members, so a
 * value of one cannot be assigned to the other, and code that treats them alike must copy field by
 * field. Each nested object stays null until set, while the numeric fields read 0 or 0.0.
 */
package cn.evmerix.data.data.bean.social;

public class TotalDataBean {

    /**
     * fanNumber : 0
     * favorNumber : 0
     * income : 0.1
     * statisticsFeedSevenDay : {"fanNumber":0,"favorNumber":0,"income":0,"viewAmount":0}
     * statisticsFeedYesterday : {"fanNumber":0,"favorNumber":0,"income":0,"viewAmount":0}
     * viewAmount : 0
     */

    private int fanNumber;
    private int favorNumber;
    /**
     * income is the only double here; the sample shows 0.1 for it, while the counts are ints.
     */
    private double income;
    /**
     * Stays null until set, so reading the seven-day numbers through this getter needs a null
     * check first.
     */
    private StatisticsFeedSevenDayBean statisticsFeedSevenDay;
    /**
     * Stays null until set, just like the seven-day snapshot.
     */
    private StatisticsFeedYesterdayBean statisticsFeedYesterday;
    private int viewAmount;

    public int getFanNumber() {
        return fanNumber;
    }

    public void setFanNumber(int fanNumber) {
        this.fanNumber = fanNumber;
    }

    public int getFavorNumber() {
        return favorNumber;
    }

    public void setFavorNumber(int favorNumber) {
        this.favorNumber = favorNumber;
    }

    public double getIncome() {
        return income;
    }

    public void setIncome(double income) {
        this.income = income;
    }

    public StatisticsFeedSevenDayBean getStatisticsFeedSevenDay() {
        return statisticsFeedSevenDay;
    }

    public void setStatisticsFeedSevenDay(StatisticsFeedSevenDayBean statisticsFeedSevenDay) {
        this.statisticsFeedSevenDay = statisticsFeedSevenDay;
    }

    public StatisticsFeedYesterdayBean getStatisticsFeedYesterday() {
        return statisticsFeedYesterday;
    }

    public void setStatisticsFeedYesterday(StatisticsFeedYesterdayBean statisticsFeedYesterday) {
        this.statisticsFeedYesterday = statisticsFeedYesterday;
    }

    public int getViewAmount() {
        return viewAmount;
    }

    public void setViewAmount(int viewAmount) {
        this.viewAmount = viewAmount;
    }

    /**
     * Has the same four fields as StatisticsFeedYesterdayBean, but a change to one class does not
     * reach the other.
     */
    public static class StatisticsFeedSevenDayBean {
        /**
         * fanNumber : 0
         * favorNumber : 0
         * income : 0
         * viewAmount : 0
         */

        private int fanNumber;
        private int favorNumber;
        /**
         * A double, matching the outer income field; the nested sample's 0 reads back as 0.0.
         */
        private double income;
        private int viewAmount;

        public int getFanNumber() {
            return fanNumber;
        }

        public void setFanNumber(int fanNumber) {
            this.fanNumber = fanNumber;
        }

        public int getFavorNumber() {
            return favorNumber;
        }

        public void setFavorNumber(int favorNumber) {
            this.favorNumber = favorNumber;
        }

        public double getIncome() {
            return income;
        }

        public void setIncome(double income) {
            this.income = income;
        }

        public int getViewAmount() {
            return viewAmount;
        }

        public void setViewAmount(int viewAmount) {
            this.viewAmount = viewAmount;
        }
    }

    /**
     * Mirrors StatisticsFeedSevenDayBean for the yesterday snapshot, so a field added to one must
     * be added to the other by hand.
     */
    public static class StatisticsFeedYesterdayBean {
        /**
         * fanNumber : 0
         * favorNumber : 0
         * income : 0
         * viewAmount : 0
         */

        private int fanNumber;
        private int favorNumber;
        private double income;
        private int viewAmount;

        public int getFanNumber() {
            return fanNumber;
        }

        public void setFanNumber(int fanNumber) {
            this.fanNumber = fanNumber;
        }

        public int getFavorNumber() {
            return favorNumber;
        }

        public void setFavorNumber(int favorNumber) {
            this.favorNumber = favorNumber;
        }

        public double getIncome() {
            return income;
        }

        public void setIncome(double income) {
            this.income = income;
        }

        public int getViewAmount() {
            return viewAmount;
        }

        public void setViewAmount(int viewAmount) {
            this.viewAmount = viewAmount;
        }
    }
}
