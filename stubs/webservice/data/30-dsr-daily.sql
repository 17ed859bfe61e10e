-- Stand-in web service: the DSR staff's daily jobs (methods in DsrDailyMethods.java).

-- the staff's daily work tasks: a task runs from StartTime until End sets EndTime
CREATE TABLE daily_task (
    ID INT AUTO_INCREMENT PRIMARY KEY,
    StaffID INT NOT NULL REFERENCES staff(ID),
    WorkType VARCHAR(20) NOT NULL,       -- Official, Plan, Interview, Driver or Other
    Name VARCHAR(100) NOT NULL,
    MobileNo VARCHAR(15) NOT NULL,
    Remark VARCHAR(500) DEFAULT '',
    Status VARCHAR(10) NOT NULL,         -- Open, OnHold or Success
    StartTime TIMESTAMP NOT NULL,
    EndTime TIMESTAMP
);
INSERT INTO daily_task (StaffID, WorkType, Name, MobileNo, Remark, Status, StartTime, EndTime) VALUES
    (2, 'Plan', 'Prakash Jadhav', '9890200001', 'Explained the juice range', 'Success',
        DATEADD('MINUTE', 600, CAST(DATEADD('DAY', -2, CURRENT_DATE) AS TIMESTAMP)),
        DATEADD('MINUTE', 640, CAST(DATEADD('DAY', -2, CURRENT_DATE) AS TIMESTAMP))),
    (2, 'Official', 'Prakash Jadhav', '9890200001', 'Wants a demo at his shop', 'OnHold',
        DATEADD('MINUTE', 660, CAST(DATEADD('DAY', -1, CURRENT_DATE) AS TIMESTAMP)),
        DATEADD('MINUTE', 685, CAST(DATEADD('DAY', -1, CURRENT_DATE) AS TIMESTAMP))),
    (2, 'Interview', 'Rohini Salve', '9890200002', 'Second round next week', 'OnHold',
        DATEADD('MINUTE', 720, CAST(DATEADD('DAY', -1, CURRENT_DATE) AS TIMESTAMP)),
        DATEADD('MINUTE', 765, CAST(DATEADD('DAY', -1, CURRENT_DATE) AS TIMESTAMP))),
    (3, 'Driver', 'Manoj Pawar', '9890200003', 'Delivered stock to Aundh', 'Success',
        DATEADD('MINUTE', 540, CAST(DATEADD('DAY', -1, CURRENT_DATE) AS TIMESTAMP)),
        DATEADD('MINUTE', 600, CAST(DATEADD('DAY', -1, CURRENT_DATE) AS TIMESTAMP)));

-- today's DSR of branch 1 so far
INSERT INTO dsr_entry (ID, EntryDate, StaffID, ProductID, BranchID, Qty, Advance, Bonus, Security, Fine, UserID) VALUES
    (300, CURRENT_DATE, 3, 3, 1, 4, 250, 40, 150, 10, 3);

-- a customer Ravi registered and sold to today
INSERT INTO customer (ID, CustomerFullname, MobileNo, Email, Address, StaffID, BranchID) VALUES
    (300, 'Farida Shaikh', '9890100300', 'farida@mail.example', 'Camp, Pune', 2, 1);
INSERT INTO product_sale (ID, CustomerID, StaffID, BranchID, ProductID, Qty, Cost, Total, ValidityInDays, SaleDate) VALUES
    (300, 300, 2, 1, 3, 2, 180, 360, 20, CURRENT_DATE);
